/*
 * Empty abstract base class extending c; it declares no members of its own.
 */
package com.daltario.simtechgps.activities;

import android.support.v7.app.c;

public abstract class BaseActivity extends c {

}
