// A small stand-in for JDAddressSelector's ISelectAble, written from the app's callers: one item
// of one level.
package chihane.jdselector;

public interface ISelectAble {
    String getName();

    int getId();
}
