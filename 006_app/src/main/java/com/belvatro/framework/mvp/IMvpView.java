/*
 * Marker type for views; it declares no methods and only tags the classes that implement it.
 */
package com.belvatro.framework.mvp;

public interface IMvpView {

}
