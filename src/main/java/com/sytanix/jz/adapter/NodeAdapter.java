/*
 * Lists the nodes (chapters) of a course as plain text rows, in the order of the list it is given.
 * Each row shows the node name, followed by a done mark when the node's status is "C". The row at
 * selectedPosition is drawn in the primary color and the others in black. setNodeList and
 * setSelectedPosition both redraw the list.
 */
package com.sytanix.jz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.module_video.bean.NodeBean;
import com.sytanix.jz.R;

import java.util.ArrayList;
import java.util.List;

/** The chapters (nodes) of a course: name and whether it is finished; the playing one is highlighted. */
public class NodeAdapter extends BaseAdapter {

    private final Context context;
    private List<NodeBean> nodeList = new ArrayList<>();
    /**
     * -1 matches no row, so nothing is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public NodeAdapter(Context context) {
        this.context = context;
    }

    public void setNodeList(List<NodeBean> nodeList) {
        // Null becomes an empty list, so getCount and getView never have to check for null.
        this.nodeList = nodeList == null ? new ArrayList<NodeBean>() : nodeList;
        notifyDataSetChanged();
    }

    /**
     * Returns the list it holds, not a copy.
     */
    public List<NodeBean> getNodeList() {
        return nodeList;
    }

    public NodeBean getNode(int position) {
        return nodeList.get(position);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return nodeList.size();
    }

    @Override
    public Object getItem(int position) {
        return nodeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast only works because every row this adapter returns is a plain TextView.
        TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
        NodeBean node = nodeList.get(position);
        // The padding is set in raw pixels.
        view.setPadding(32, 28, 32, 28);
        view.setText(node.getNodeName() + ("C".equals(node.getStatus()) ? "（已完成）" : ""));
        // The color is set on every call, so a reused row drops its old highlight.
        view.setTextColor(context.getResources().getColor(position == selectedPosition ? R.color.colorPrimary : R.color.black));
        return view;
    }
}
