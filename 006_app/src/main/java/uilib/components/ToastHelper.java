package uilib.components;

/** The toast helper under the name some pages use; all its methods are ToastUtil's. */
public class ToastHelper extends ToastUtil {
}
