/*
 * Contract for views: setPresenter gives a view its presenter of type T.
 */
package com.example.module.common.base;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
