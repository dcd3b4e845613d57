// A small stand-in for UpdateAppUtils' model.UpdateConfig, written from the app's callers. Only
// force changes what this stand-in does; it has no notification, downloading toast, wifi check or
// md5 check, all of which the app turns off, and it always shows its dialog.
package model;

public class UpdateConfig {
    /** No way to close the dialog without updating. */
    public boolean force;
    public boolean showNotification;
    public boolean alwaysShowDownLoadDialog;
    public boolean showDownloadingToast;
    public boolean checkWifi;
    public boolean needCheckMd5;
}
