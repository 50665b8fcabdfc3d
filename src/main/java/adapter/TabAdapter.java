/*
 * Feeds a grid of HomeTabBean cells. The list given to the constructor is kept as given, not
 * copied. getCount and getItem read it by position, getItemId hands out each bean's own id, and
 * getView fills a tab_item cell with the bean's icon resource and name.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dgsrechapp.R;
import com.dgsrechapp.model.HomeTabBean;

import java.util.List;

/**
 * The service grid's adapter: each cell shows a tab's icon and name.
 */
public class TabAdapter extends BaseAdapter {

    private final Context context;
    private final List<HomeTabBean> tabs;

    public TabAdapter(Context context, List<HomeTabBean> tabs, String extra) {
        this.context = context;
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public HomeTabBean getItem(int position) {
        return tabs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return tabs.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled cell when the grid passes one; otherwise inflates tab_item with the
        // parent's layout params but unattached, because the grid attaches the cell itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.tab_item, parent, false);
        HomeTabBean tab = tabs.get(position);
        ((ImageView) view.findViewById(R.id.tab_icon)).setImageResource(tab.getIcon());
        ((TextView) view.findViewById(R.id.tab_name)).setText(tab.getName());
        return view;
    }
}
