/*
 * Adapts titled city groups to an expandable list whose child rows show up to three cities each.
 * setDataSimple precomputes the first row of each indexed group, and getGroupNames yields labels
 * in the same order, so label i pairs with section i. Row views reuse holders kept in view tags.
 * Each shown cell carries its City as a tag, and clicking it reaches the listener.
 */
package com.brivezo.ui.purchase.chooseCity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.model.app.City;
import com.brivezo.ptr.adapter.ExpandableAdapterBase;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择的适配器
 */
class CityAdapter extends ExpandableAdapterBase<CityGroup, City> implements View.OnClickListener, SectionIndexer {
    /**
     * List row where each index section starts, with entry 0 for the top "#" section; null until
     * setDataSimple gets a non-null list.
     */
    private Integer[] sectionPositions;
    private OnSelectCityListener selectCityListener;

    interface OnSelectCityListener {
        void onSelectCity(City city);
    }

    CityAdapter(Context context) {
        super(context);
    }

    /**
     * 获取表头列表信息
     *
     * @return 表头列表
     */
    List<String> getGroupNames() {
        List<String> groups = new ArrayList<>();
        // Null data gives an empty list. Otherwise "#" comes first and the three special labels
        // are skipped, matching the filter in setDataSimple so that names and positions line up.
        if (null != data) {
            groups.add("#");
            for (CityGroup cityGroup : data) {
                String group = cityGroup.group;
                if (!"#".equals(group) && !"GPS定位城市".equals(group) && !"热门城市".equals(group)) {
                    groups.add(group);
                }
            }
        }
        return groups;
    }

    /**
     * 获取所有城市
     *
     * @return 所有分组中的城市
     */
    List<City> getAllCities() {
        List<City> results = new ArrayList<>();
        if (null != data) {
            for (CityGroup cityGroup : data) {
                CollectionUtil.addAll(results, cityGroup.cities);
            }
        }
        return results;
    }

    /** 设置数据 */
    @Override
    public void setDataSimple(List<CityGroup> list) {
        super.setDataSimple(list);
        // Position 0 is reserved for the "#" entry that getGroupNames puts first.
        List<Integer> sections = new ArrayList<Integer>();
        sections.add(0);
        if (null != list) {
            int count = CollectionUtil.size(list);
            int indexPostion = 0;
            // Each group spans one header row plus ceil(cities / 3) child rows. Example: the
            // GPS-location group has 1 city, the popular-city group 7, A 4 and B 2. The
            // GPS-location and popular-city groups are skipped but move the position to 2 and then
            // 6; A is recorded at 6 and B at 9, giving [0, 6, 9].
            for (int i = 0; i < count; i++) {
                CityGroup cityGroup = list.get(i);
                String group = cityGroup.group;
                if (!"GPS定位城市".equals(group) && !"热门城市".equals(group) && !"#".equals(group)) {
                    sections.add(indexPostion);
                }
                // 每行显示三个城市，另加一行分组标题
                indexPostion += (cityGroup.getCityCount() + 2) / 3 + 1;
            }
            sectionPositions = new Integer[sections.size()];
            sectionPositions = sections.toArray(sectionPositions);
        }
    }


    @Override
    public int getPositionForSection(int section) {
        // Returns -1 for an index outside the array or before any data is set.
        if (null != sectionPositions && section <= sectionPositions.length - 1 && section >= 0) {
            return sectionPositions[section];
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Finds the last section whose start is at or below position, and requires
        // sectionPositions to be set. With [0, 6, 9], position 7 first meets a larger start at
        // index 2 and returns 1; position 10 meets none and falls through to section 2.
        int prePossition = 0;
        for (int i = 0; i < sectionPositions.length; i++) {
            int thisPostion = getPositionForSection(i);
            if (thisPostion > position && prePossition <= position) {
                return i - 1;
            }
            prePossition = thisPostion;
        }
        return sectionPositions.length - 1;
    }

    @Override
    public Object[] getSections() {
        return sectionPositions;
    }

    @Override
    protected int getChildrenCount(CityGroup group) {
        // Ceiling division by three: 7 cities need 3 rows, and 0 cities need none.
        return (CollectionUtil.size(group.cities) + 2) / 3;
    }

    @Override
    protected City getChild(CityGroup group, int childPos) {
        return CollectionUtil.get(group.cities, childPos);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup holder = null;
        // The holder is stored under a tag key and read back from recycled views with the same
        // key; child rows use the second key.
        if (convertView == null) {
            convertView = ViewUtil.inflate(mContext, R.layout.adapter_choose_city_group);
            holder = new ViewHolderGroup(convertView);
            convertView.setTag(com.brivezo.core.R.id.first, holder);
        } else {
            holder = (ViewHolderGroup) convertView.getTag(com.brivezo.core.R.id.first);
        }
        bindGroupView(holder, getGroup(groupPosition));
        return convertView;
    }

    private void bindGroupView(ViewHolderGroup holder, CityGroup group) {
        if (null != holder) {
            holder.tvGroupName.setText(group.group);
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderChild holder = null;
        if (convertView == null) {
            convertView = ViewUtil.inflate(mContext, R.layout.adapter_choose_city_child);
            holder = new ViewHolderChild(convertView);
            convertView.setTag(com.brivezo.core.R.id.second, holder);
        } else {
            holder = (ViewHolderChild) convertView.getTag(com.brivezo.core.R.id.second);
        }
        bindChildView(holder, getGroup(groupPosition), childPosition, isLastChild);
        return convertView;
    }

    private void bindChildView(ViewHolderChild holder, CityGroup group, int childPosition, boolean isLastChild) {
        if (null != holder) {
            int size = CollectionUtil.size(group.cities);
            // Row childPosition covers cities childPosition*3 to childPosition*3+2. For row 2 of a
            // 7-city group only index 6 exists, so cells 1 and 2 become INVISIBLE, which keeps
            // their space and the column alignment.
            for (int i = 0, baseIndex = childPosition * 3; i < 3; i++) {
                int index = baseIndex + i;
                if (index >= 0 && index < size) {
                    holder.tvCityName[i].setVisibility(View.VISIBLE);
                    City city = getChild(group, index);
                    holder.tvCityName[i].setText(city.getCityName());
                    // 保存点击城市数据
                    holder.tvCityName[i].setTag(com.brivezo.core.R.id.first, city);
                    holder.tvCityName[i].setOnClickListener(this);
                } else {
                    holder.tvCityName[i].setVisibility(View.INVISIBLE);
                }
            }
            // The divider shows only under the last row of a group.
            holder.viewDivider.setVisibility(isLastChild ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Reads the City that bindChildView stored on the cell. A city with id "-1" is ignored,
        // and with no listener set a click does nothing.
        City city = (City) v.getTag(com.brivezo.core.R.id.first);
        if ("-1".equals(city.getCityId())) {
            return;
        }
        if (null != selectCityListener) {
            selectCityListener.onSelectCity(city);
        }
    }

    void setSelectCityListener(OnSelectCityListener listener) {
        this.selectCityListener = listener;
    }

    static class ViewHolderGroup {
        @BindView(R.id.tv_group_name)
        TextView tvGroupName;

        ViewHolderGroup(View view) {
            ButterKnife.bind(this, view);
        }
    }

    static class ViewHolderChild {
        @BindView(R.id.view_divider)
        View viewDivider;
        @BindViews({R.id.tv_city_name0, R.id.tv_city_name1, R.id.tv_city_name2})
        TextView[] tvCityName = new TextView[3];

        ViewHolderChild(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
