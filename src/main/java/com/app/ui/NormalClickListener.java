/*
 * Only the implicit no-argument constructor exists, so the 500 ms double-click filter is always
 * on.
 */
package com.app.ui;

public abstract class NormalClickListener extends OnNormalClickListener {
}
