/*
 * Contract for presenters: a single start() that begins their work.
 */
package com.example.module.common.base;

public interface BasePresenter {
    void start();
}
