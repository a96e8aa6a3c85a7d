/* Stand-in for the wheelview library's OnItemSelectedListener (not served). */
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
