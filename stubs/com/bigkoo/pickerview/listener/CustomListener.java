// Stand-in for PickerView 3.x (com.bigkoo.pickerview): handed the picker's own inflated layout to wire its buttons.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
