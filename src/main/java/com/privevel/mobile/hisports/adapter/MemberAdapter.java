/*
 * Shows contacts in an expandable list grouped by pinyin key so the user can pick one member. The
 * constructor copies the given contacts into an AssortPinyinList, orders the group keys with one
 * comparator and each group's members with the other. Every get method then reads from that sorted
 * structure rather than from strList. Tapping a member sets the team flag on each contact in
 * strList whose ID matches and clears it on the rest, redraws, and reports the ID through getmyid.
 * The grouping is computed only in the constructor.
 */
package com.privevel.mobile.hisports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.sportgroup.GroupTransferMain;
import com.privevel.mobile.hisports.bean.sportgroup.ContactInfoBase;
import com.privevel.mobile.hisports.utils.alphasort.AssortPinyinList;
import com.privevel.mobile.hisports.utils.alphasort.LanguageComparator_CN;
import com.privevel.mobile.hisports.utils.alphasort.LanguageComparator_EN;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MemberAdapter extends BaseExpandableListAdapter {
    private AssortPinyinList assort = new AssortPinyinList();
    private LayoutInflater inflater;
    private Context context;
    private List<ContactInfoBase> strList;
    private DisplayImageOptions imageOptions;
    private ImageLoader imageLoader;
    /**
     * Orders the contacts within each group.
     */
    private LanguageComparator_CN cnSort = new LanguageComparator_CN();
    /**
     * Orders the group keys themselves.
     */
    private LanguageComparator_EN cnSortgroup = new LanguageComparator_EN();
    /**
     * Receives the chosen member's ID after each tap.
     */
    private GroupTransferMain.getMyid getmyid;
    private EventBus eventbus;

    public MemberAdapter(Context context, List<ContactInfoBase> strList, DisplayImageOptions imageOptions,
                    EventBus eventbus, GroupTransferMain.getMyid getmyid) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.strList = strList;
        this.eventbus = eventbus;
        this.getmyid = getmyid;
        // A null list becomes an empty one, giving zero groups.
        if (strList == null)
            this.strList = new ArrayList<ContactInfoBase>();
        this.imageOptions = imageOptions;
        sort();
        imageLoader = ImageLoader.getInstance();
    }

    /***
     * 根据字母排序
     */
    private void sort() {
        for (ContactInfoBase str : strList) {
            assort.getHashList().add(str);
        }
        assort.getHashList().sortKeyComparator(cnSortgroup);
        int count = assort.getHashList().size();
        for (int i = 0; i < count; i++) {
            Collections.sort(assort.getHashList().getValueListIndex(i), cnSort);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return assort.getHashList().getValueIndex(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                    View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_group_transfer, null);
        }
        LinearLayout listitem_contact_ll =
                        (LinearLayout) convertView.findViewById(R.id.listitem_grouptransfer_ll);
        ImageView listitem_contact_logo =
                        (ImageView) convertView.findViewById(R.id.listitem_grouptransfer_logo);
        CheckBox listitem_grouptransfer_select =
                        (CheckBox) convertView.findViewById(R.id.listitem_grouptransfer_select);
        TextView listitem_contact_name =
                        (TextView) convertView.findViewById(R.id.listitem_grouptransfer_name);
        listitem_contact_name.setText(((ContactInfoBase) assort.getHashList().getValueIndex(groupPosition,
                        childPosition)).getName());
        imageLoader.displayImage(((ContactInfoBase) assort.getHashList().getValueIndex(groupPosition,
                        childPosition)).getLogo(), listitem_contact_logo, imageOptions);
        // The checkbox mirrors the contact's isTeam flag, which the click handler below sets.
        if (((ContactInfoBase) assort.getHashList().getValueIndex(groupPosition, childPosition)).isTeam()) {
            listitem_grouptransfer_select.setChecked(true);
        } else {
            listitem_grouptransfer_select.setChecked(false);
        }
        // The ID is captured on each bind, so a recycled row's listener refers to the contact
        // currently shown.
        final int userid =
                        ((ContactInfoBase) assort.getHashList().getValueIndex(groupPosition, childPosition)).getID();
        listitem_contact_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Walks the whole flat list so that only contacts with the tapped ID end with
                // isTeam true; if several contacts share that ID, all of them are flagged.
                for (int i = 0; i < strList.size(); i++) {
                    if (userid == strList.get(i).getID()) {
                        strList.get(i).setTeam(true);
                    } else {
                        strList.get(i).setTeam(false);
                    }
                }
                // Redraws the rows to refresh the checkboxes, then hands the chosen ID to the
                // callback.
                notifyDataSetChanged();
                getmyid.setmyid(userid);
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return assort.getHashList().getValueListIndex(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return assort.getHashList().getValueListIndex(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return assort.getHashList().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_contact_info_fu, null);
            // Making the header clickable lets the header view itself consume taps.
            convertView.setClickable(true);
        }
        TextView tv =
                        (TextView) convertView.findViewById(R.id.listitem_contact_group);
        // The header text is derived from the group's first member, so each group shown needs at
        // least one child.
        tv.setText(assort.getFirstChar((ContactInfoBase) assort.getHashList().getValueIndex(groupPosition, 0)));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, and the grouping is fixed after the constructor, so a position
        // keeps naming the same entry.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }

    /**
     * Exposes the grouped structure so callers can read the same ordering the list shows.
     */
    public AssortPinyinList getAssort() {
        return assort;
    }
}
