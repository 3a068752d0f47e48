/*
 * Base for the app's screens: onCreate sets the subclass's layout, then runs initViews before
 * initData, so the views exist when data loading starts.
 */
package com.calmebex.ship.qqcsp.base

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

abstract class BaseActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initViews()
        initData()
    }

    abstract fun getLayoutId(): Int

    abstract fun initViews()

    open fun initData() {}

    open fun afterInitViews() {}

    fun requestPermission(permission: String) {
        // Prompts only when the permission is not yet granted, using request code 0.
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) requestPermissions(arrayOf(permission), 0)
    }

    fun setupContainer(container: FrameLayout) {
        container.visibility = View.GONE
    }

    fun showTip(view: View, tip: String) {
        // The toast sits at the top of the screen, pushed down by the view's bottom coordinate
        // within its parent.
        Toast.makeText(this, tip, Toast.LENGTH_SHORT).apply { setGravity(Gravity.TOP, 0, view.bottom) }.show()
    }
}
