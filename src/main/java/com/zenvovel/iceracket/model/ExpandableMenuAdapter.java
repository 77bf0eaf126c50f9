/*
 * Feeds an ExpandableListView from a list of group MenuEntry items and a map from group name to
 * that group's child entries. Group rows use the list_group layout, which shows the title, an
 * optional icon and an expand indicator; child rows use the list_item layout and show only the
 * entry name. Children are always found by the group's getName(), so every group name must be a
 * key in the map, even when its list is empty. Row views are reused through convertView, and the
 * IDs are plain positions, which is why hasStableIds reports false.
 */
package com.zenvovel.iceracket.model;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvovel.iceracket.R;

import java.util.HashMap;
import java.util.List;

public class ExpandableMenuAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<MenuEntry> groups;
    /**
     * Keyed by group name, not by position; getChild and getChildrenCount use the lookup result
     * directly.
     */
    private HashMap<String, List<MenuEntry>> childrenByGroup;
    private int selectedGroup = -1;

    public ExpandableMenuAdapter(Context context, List<MenuEntry> groups,
                                 HashMap<String, List<MenuEntry>> childrenByGroup) {
        super();
        this.context = context;
        // Both collections are stored by reference, not copied.
        this.groups = groups;
        this.childrenByGroup=childrenByGroup;
        selectedGroup = -1;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Looks up the group's name in the map and indexes into that group's list, so a name with
        // no map entry throws here.
        return childrenByGroup.get(groups.get(groupPosition).getName()).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Positions are unique only within one group, so these IDs are not stable across groups or
        // data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        MenuEntry submenu = (MenuEntry) getChild(groupPosition, childPosition);
        String childText = submenu.getName();
        // Builds a new row only when there is no recycled view. A reused view keeps its old
        // content until the lines below overwrite it.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item, null);
        }

        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.lblListItem);

        txtListChild.setText(childText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the same name-keyed lookup as getChild. getGroupView relies on this count to decide
        // whether to show the expand indicator.
        return childrenByGroup.get(groups.get(groupPosition).getName()).size();
    }





    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        MenuEntry group = (MenuEntry) getGroup(groupPosition);
        String headerTitle = group.getName();
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group, null);
        }

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);

        lblListHeader.setText(headerTitle);

        String icon = group.getIcon();
        // Log.d rejects a null message, so a group without an icon string is logged as "null".
        Log.d("ICONO", String.valueOf(icon));
        ImageView mImg = (ImageView) convertView.findViewById(R.id.icon);
        // Only an empty string clears the image. A null icon is not equal to "" and takes the icon
        // branch.
        if(!TextUtils.equals("",icon)) {
            // The codes "AJU" and "INF" use bundled drawables; every other code loads the icon
            // string through Glide, with ic_launcher as placeholder.
            if(TextUtils.equals("AJU",group.getCode())){
                mImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.settings));
            }else
            if(TextUtils.equals("INF",group.getCode())){
                mImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.info));
            }else {
                Glide.with(context).load(icon).placeholder(R.mipmap.ic_launcher).into(mImg);
            }
            // White tint is applied to both the bundled drawables and the Glide-loaded image.
            mImg.setColorFilter(Color.WHITE);
        }else{
            // Clearing is needed because a recycled row may still show the previous group's icon.
            mImg.setImageDrawable(null);
        }

        /*
         * This part is to change the expandable icon, according to: The group
         * has child view or not
         */
        View expandableIcon = convertView.findViewById(R.id.expandableIcon);
        // The check lets list_group layouts that have no expandableIcon view still work.
        if (expandableIcon != null) {
            ImageView expandableIconIv = (ImageView) expandableIcon;

            if (getChildrenCount(groupPosition) == 0) {
                // INVISIBLE rather than GONE keeps the indicator's space, so rows with and without
                // children stay aligned.
                expandableIconIv.setVisibility(View.INVISIBLE);
            } else {
                expandableIconIv.setVisibility(View.VISIBLE);

                // Resolves the theme's expandableListViewStyle and reads its groupIndicator. This
                // draws the same indicator a stock ExpandableListView would, and the cast assumes
                // that indicator is a StateListDrawable.
                Resources.Theme theme = context.getTheme();
                TypedValue typedValue = new TypedValue();
                theme.resolveAttribute(android.R.attr.expandableListViewStyle,
                        typedValue, true);

                TypedArray indicator = theme.obtainStyledAttributes(typedValue.resourceId,
                        new int[]{android.R.attr.groupIndicator});
                StateListDrawable stateListDrawable = (StateListDrawable) indicator.getDrawable(0);
                // Recycling returns the TypedArray to the pool; the drawable already read from it
                // stays usable.
                indicator.recycle();



                // getCurrent returns the frame that matches this state, and that frame is set as a
                // static image. The state must therefore be resolved again on every call, because
                // a reused view may belong to a group with a different expansion state.
                stateListDrawable.setState(isExpanded ? new int[]{android.R.attr.state_expanded}
                        : null);
                Drawable current = stateListDrawable.getCurrent();
                expandableIconIv.setImageDrawable(current);

            }
        }
        return convertView;
    }








    @Override
    public boolean hasStableIds() {
        // False because getGroupId and getChildId return positions.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row is reported as selectable.
        return true;
    }

}
