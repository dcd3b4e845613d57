// A small stand-in for FlycoDialog_Lib's widget.NormalDialog: the app only declares a field of
// this type and never builds one, so it has no members.
package com.flyco.dialog.widget;

public class NormalDialog {
}
