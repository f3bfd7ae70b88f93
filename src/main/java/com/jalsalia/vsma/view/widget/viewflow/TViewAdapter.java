/*
 * Supplies a page title for each view, looked up by position in a title list kept parallel to the
 * views given to the superclass; titles can be replaced afterwards.
 */
package com.jalsalia.vsma.view.widget.viewflow;

import android.view.View;

import com.viewpagerindicator.ViewpagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TViewAdapter extends ViewpagerAdapter{

    private ArrayList<String> titls;
    public TViewAdapter(List<View> views,ArrayList<String> titls) {
        super(views);
        this.titls = titls;
    }

    @Override
    public CharSequence getPageTitle(int position) {
       // A position outside the title list throws IndexOutOfBoundsException, so the list needs one
       // entry per page.
       return titls.get(position);
    }

    public void setTitle(int index,String title) {
        // The index must already exist.
        titls.set(index,title);
    }


    private class ViewHolder {
        View mDate;
    }
}
