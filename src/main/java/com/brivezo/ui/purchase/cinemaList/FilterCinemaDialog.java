/*
 * Shows a top-anchored dialog that lists districts for filtering the cinema list. The first entry
 * is "all", with a count that sums every district's cinema count; each district then gets a row
 * with its own count. The selected entry is drawn orange: the district given to the constructor,
 * or "all" when none is given. A tap calls onFilterByDistance for "all" or onFilterByDistrict for
 * a district, moves the highlight and dismisses. Rows are built once in onCreate; show only
 * scrolls the list back to the top.
 */
package com.brivezo.ui.purchase.cinemaList;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.model.app.District;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.FitterUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.ViewUtil;

import java.util.List;

public class FilterCinemaDialog extends Dialog implements View.OnClickListener {
    /**
     * Leaves selectedDistrict null, so the "all" entry starts highlighted.
     */
    public FilterCinemaDialog(Context context,List<District> districts) {
        super(context, R.style.Dialog_Transparent);
        this.districts = districts;
    }
    public FilterCinemaDialog(Context context,List<District> districts,District currentDistrict) {
        super(context, R.style.Dialog_Transparent);
        this.districts = districts;
        this.selectedDistrict = currentDistrict;
    }

    @BindView(R.id.lay_districts)
    LinearLayout layDistricts;
    @BindView(R.id.sv_districts)
    ScrollView svDistricts;
    private List<District> districts;
    private District selectedDistrict;
    /**
     * Text view currently drawn orange; highlightDistrict recolours it back to the selector and
     * moves the orange colour to the tapped one.
     */
    private TextView selectedView;
    private IFilterCinemaListener filterListener;

    @Override
    public void show() {
        super.show();
        // Runs after super.show() because the first show triggers onCreate, which binds
        // svDistricts.
        svDistricts.scrollTo(0,0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = ViewUtil.inflate(getContext(), R.layout.dialog_filter_cinema);
        ButterKnife.bind(this, view);
        // Taps on the content's background reach onClick and close the dialog.
        view.setOnClickListener(this);
        setContentView(view);


        populateDistricts();

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        if (window != null) {
            // Only index 1 of the computed size is used, as the height; the width always matches
            // the parent.
            int[] size = FitterUtil.calcWindowSize(window);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, size[1]);
            window.setWindowAnimations(R.style.Animation_Fade);
            window.setGravity(Gravity.TOP);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    private void populateDistricts(){
        // Clears any earlier rows so the list is not duplicated if built again.
        layDistricts.removeAllViews();
        layDistricts.addView(createAllDistrictsView());
        if (districts != null){
            int count = CollectionUtil.size(districts);
            for(int i = 0;i < count;i++){
                View districtView = createDistrictView(districts.get(i));
                layDistricts.addView(districtView);
            }
        }
    }

    private View createAllDistrictsView(){
        // Sums counts for the "all" label; districts with 3 and 5 cinemas give "全部（8家）".
        int count = CollectionUtil.size(districts);
        int cinemaCount = 0;
        for(int i = 0;i < count;i++){
            cinemaCount += districts.get(i).getCinemaCount();
        }
        View view = ViewUtil.inflate(getContext(), R.layout.adapter_filter_cinema);
        TextView tvDistrict = (TextView) view.findViewById(R.id.tv_district_name);
        tvDistrict.setText("全部（"+cinemaCount+"家）");
        if (selectedDistrict == null){
            selectedView = tvDistrict;
            selectedView.setTextColor(ResourceUtil.getColor(getContext(),R.color.app_orange));
        }
        tvDistrict.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterListener != null){
                    filterListener.onFilterByDistance();
                }
                // The listener is on the TextView itself, so findViewById returns that same view.
                highlightDistrict((TextView)v.findViewById(R.id.tv_district_name));
                dismiss();
            }
        });
        return view;
    }

    private void highlightDistrict(TextView selectedView){
        // Does nothing when no entry is highlighted yet, for example when the selected district
        // matched no row; in that case no entry turns orange after the tap either.
        if (this.selectedView != null && selectedView != null){
            this.selectedView.setTextColor(ResourceUtil.getColorStateList(getContext(),R.color.selector_orange_checked_to_gray_deep));
            selectedView.setTextColor(ResourceUtil.getColor(getContext(),R.color.app_orange));
            this.selectedView = selectedView;
        }
    }

    private View createDistrictView(District district){
        View view = ViewUtil.inflate(getContext(), R.layout.adapter_filter_cinema);
        TextView tvDistrict = (TextView) view.findViewById(R.id.tv_district_name);
        tvDistrict.setText(district.getDistrictName()+"（"+district.getCinemaCount()+"家）");

        // Relies on District.equals to match the preselected district against list entries.
        if (district.equals(selectedDistrict)){
            selectedView = tvDistrict;
            selectedView.setTextColor(ResourceUtil.getColor(getContext(),R.color.app_orange));
        }

        // The tag and listener sit on the inflated row root, so the click handler looks up the
        // name TextView inside it to highlight.
        view.setTag(com.brivezo.core.R.id.first,district);
        view.setOnClickListener(districtClickListener);
        return view;
    }

    /**
     * One shared listener for all district rows; the district comes from the row's tag.
     */
    private View.OnClickListener districtClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            District district = (District) v.getTag(com.brivezo.core.R.id.first);
            if (filterListener != null){
                filterListener.onFilterByDistrict(district);
            }
            highlightDistrict((TextView)v.findViewById(R.id.tv_district_name));
            dismiss();
        }
    };

    public interface IFilterCinemaListener{
        void onFilterByDistrict(District district);
        void onFilterByDistance();
    }

    public void setIFilterCinemaListener(IFilterCinemaListener listener){
        this.filterListener = listener;
    }

}
