/*
 * Feeds an ExpandableListView with two levels: each StageNodeBean is a group row, and the entries
 * of its getNodes() list are child rows, each cast to ProjectNodeInfo. Data arrives through
 * setData, and one chosen node is tracked by id through setSelectChildNode; both calls redraw
 * every visible row. Group rows show the stage name, an arrow only when the stage has nodes, and a
 * bottom divider only while the group is expanded. Child rows show the node name, its planned date
 * range, a status label and color taken from the ClueConfig given to the constructor, and a
 * selection icon.
 */
package com.quavarix.dyrsty.pages;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.haopinjia.base.common.utils.DateUtils;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.ClueConfig;
import com.quavarix.dyrsty.bean.ProjectNodeInfo;
import com.quavarix.dyrsty.bean.StageNodeBean;

import java.util.List;

public class StageNodeAdapter extends BaseExpandableListAdapter {


    /**
     * Null until setData runs, so setData must come before the list asks for counts or rows.
     */
    private List<StageNodeBean>stageNodeBeanList;

    /**
     * Id of the selected child node. It starts at 0, so a node whose id is 0 shows as selected
     * until setSelectChildNode is called.
     */
    private int nodeId;

    /**
     * Maps a node status code to its label text and its text color in getChildView.
     */
    private ClueConfig nodeStatus;

    public StageNodeAdapter(ClueConfig nodeStatus) {
        this.nodeStatus = nodeStatus;
    }

    /**
     * 更新数据
     */
    public void setData(List<StageNodeBean> list) {
        stageNodeBeanList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return stageNodeBeanList.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // a stage without nodes has no children
        if (stageNodeBeanList.get(i).getNodes() == null) {
            return 0;
        }
        return stageNodeBeanList.get(i).getNodes().size();
    }

    @Override
    public StageNodeBean getGroup(int i) {
        return stageNodeBeanList.get(i);
    }

    @Override
    public ProjectNodeInfo getChild(int i, int i1) {
        // Every element of a stage's node list must be a ProjectNodeInfo, or this cast throws
        // ClassCastException; getChildId and getChildView rely on the same cast.
        return (ProjectNodeInfo) stageNodeBeanList.get(i).getNodes().get(i1);
    }

    @Override
    public long getGroupId(int i) {
        return stageNodeBeanList.get(i).getId();
    }

    @Override
    public long getChildId(int i, int i1) {
        return ((ProjectNodeInfo) stageNodeBeanList.get(i).getNodes().get(i1)).getId();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        GroupViewHolder holder;
        if (view==null){
            view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_stage_parent,viewGroup,false);
            holder=new GroupViewHolder();
            holder.tvStageName=view.findViewById(R.id.tv_stage_name);
            holder.ivArrow=view.findViewById(R.id.iv_arrow);
            holder.divider=view.findViewById(R.id.view_bottom_divider);
            view.setTag(holder);
        }else {
            holder=(GroupViewHolder) view.getTag();
        }
        holder.tvStageName.setText(getGroup(i).getName());
        // b is the expanded flag, so the divider shows only while the group is open.
        if (b){
            holder.divider.setVisibility(View.VISIBLE);
        }else {
            holder.divider.setVisibility(View.GONE);
        }
        // A stage with a null or empty node list has no children to show, so the arrow and the
        // divider are hidden whatever the expanded flag set above.
        if (getGroup(i).getNodes()==null||getGroup(i).getNodes().size()==0){
            holder.ivArrow.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        }else {
            holder.ivArrow.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        ChildViewHolder holder;
        if (view==null){
            view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_node_child,viewGroup,false);
            holder=new ChildViewHolder();
            holder.tvNodeName=view.findViewById(R.id.tv_node_name);
            holder.tvNodeDate=view.findViewById(R.id.tv_node_date);
            holder.tvNodeStatus=view.findViewById(R.id.tv_node_status);
            holder.ivSelect=view.findViewById(R.id.iv_select);
            holder.divider=view.findViewById(R.id.view_divider);
            view.setTag(holder);
        }else {
            holder=(ChildViewHolder) view.getTag();
        }
        holder.tvNodeName.setText(getChild(i,i1).getName());
        // Both planned dates are formatted by DateUtils.getDay and joined with a tilde into one
        // range label.
        holder.tvNodeDate.setText(DateUtils.getDay(getChild(i,i1).getPlan_start_date())+"~"+
                DateUtils.getDay(getChild(i,i1).getPlan_end_date()));
        holder.ivSelect.setImageResource(getChild(i,i1).isSelect()? R.mipmap.ic_single_selected:
                R.mipmap.ic_unselected);
        // Hides the divider under the last child of a group; with three nodes, only the child at
        // i1 == 2 has none.
        if (i1==getGroup(i).getNodes().size()-1){
            holder.divider.setVisibility(View.GONE);
        }else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        // Runs after the isSelect-based icon above, so the icon finally shown depends only on
        // whether this child's id equals nodeId.
        if (nodeId == getChild(i, i1).getId()) {
            holder.ivSelect.setImageResource(R.mipmap.ic_single_selected);
        } else {
            holder.ivSelect.setImageResource(R.mipmap.ic_unselected);
        }

        // The status code drives both the label and its color through ClueConfig; the color lookup
        // needs a Context, which is taken from the parent view.
        holder.tvNodeStatus.setText(nodeStatus.getNameById(getChild(i, i1).getStatus()));
        holder.tvNodeStatus.setTextColor(nodeStatus
                .getNodeStatus(viewGroup.getContext(), getChild(i, i1).getStatus()));

        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }


    static class GroupViewHolder{
        TextView tvStageName;
        ImageView ivArrow;
        View divider;
    }
    static class ChildViewHolder{
        TextView tvNodeName,tvNodeDate,tvNodeStatus;
        ImageView ivSelect;
        View divider;
    }

    /**
     * Only one child is marked at a time: storing a new id and redrawing moves the selection icon
     * to the node with that id, in whichever group it sits.
     */
    public void setSelectChildNode(int id){
        this.nodeId=id;
        notifyDataSetChanged();
    }
}
