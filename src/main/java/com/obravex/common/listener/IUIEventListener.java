/*
 * Generic UI callback taking a short event code plus a payload, such as CustomAlertDialog's code
 * 12 with the tapped position.
 */
package com.obravex.common.listener;

public interface IUIEventListener {
    void update(short where, Object obj);
}
