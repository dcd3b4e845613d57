// A small stand-in for UpdateAppUtils' model.UiConfig, written from the app's callers. There is one
// look, so uiType is not read.
package model;

public class UiConfig {
    /** Background colour of the update button. */
    public int updateBtnBgColor;
    public String uiType;
}
