/*
 * Base adapter for a two-level expandable list. Groups are held in a list, and subclasses read
 * children out of each group through getChildrenCount(G) and getChild(G, int). Data calls replace,
 * extend or empty that list and refresh the view. mLoadFromCache switches setupImageView between
 * an immediate bitmap from ImageManager's cache and a full load that also tags the view with this
 * adapter and its URL. loadImage turns cache mode off and redraws so bound rows fetch their
 * images. The other helpers wrap resource, text and toast utilities with the stored context.
 */
package com.brivezo.widget.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.brivezo.core.ImageManager;
import com.brivezo.framework.R;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractExpandableBaseAdapter<G, C> extends
		BaseExpandableListAdapter {
	protected List<G> data;
	
    protected Context mContext;
	protected boolean mLoadFromCache;
	
	public AbstractExpandableBaseAdapter(Context context) {
	    mContext = context;
	}

	public boolean isLoadFromCache() {
		return mLoadFromCache;
	}

	/**
	 * Only turning cache mode off triggers a redraw, so rows rebind with full image loads. Turning
	 * it on affects only rows bound later.
	 */
	public void setLoadFromCache(boolean fromCache) {
		this.mLoadFromCache = fromCache;
		if (!fromCache) {
			this.notifyDataSetChanged();
		}
	}

	public void clearData() {
	    if(data != null) {
	        // Empties the held list in place, so a list passed to setData is emptied for its owner
	        // too.
	        data.clear();
	    }
		notifyDataSetChanged();
	}

	public void setData(List<G> data) {
		if (data == null) {
			this.data = new ArrayList<G>();
		} else {
			// The given list is kept by reference, not copied. null is replaced by a new empty
			// list.
			this.data = data;
		}
		notifyDataSetChanged();
	}

	public void addData(List<G> newData) {
		if (this.data == null) {
			this.data = new ArrayList<G>();
		}
		// Creates the list on first use so addData works before any setData.
		CollectionUtil.addAll(this.data, newData);
		notifyDataSetChanged();
	}

	public List<G> getData() {
		if (data == null) {
			data = new ArrayList<G>();
		}
		return data;
	}

	@Override
	public int getGroupCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public G getGroup(int groupPosition) {
		return data == null ? null : data.get(groupPosition);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Looks up the group here and leaves counting to the subclass. groupPosition must be below
		// getGroupCount.
		return data == null ? 0 : this.getChildrenCount(getGroup(groupPosition));
	}
	protected abstract int getChildrenCount(G group);

	@Override
	public C getChild(int groupPosition, int childPosition) {
		return data == null ? null : getChild(getGroup(groupPosition), childPosition);
		
	}
	protected abstract C getChild(G group, int childPosition);

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are the positions themselves. A child id is its index within its own group.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	protected void setupImageView(ImageView iv, String url) {
		// Uses a compressSize of 1 when none is given.
		setupImageView(iv, url, 1);
	}
	
	protected void setupImageView(ImageView iv, String url, int compressSize) {
		if (iv != null) {
			// The adapter tag is set only once, so a view keeps the first adapter that bound it.
			// The URL tag is replaced on every bind.
			if (!mLoadFromCache) {
				Object tagObj = iv.getTag(R.id.adapter_image_view);
				if (tagObj == null) {
					iv.setTag(R.id.adapter_image_view, this);
				}
				iv.setTag(R.id.adapter_image_view_url, url);
				ImageManager.loadImage(url, iv, compressSize);
			} else {
				// In cache mode the bitmap comes straight from the cache, and no tags are set.
				iv.setImageBitmap(ImageManager.loadImageFromCache(url));
			}
		}
	}
	
	protected void setupImageView(ImageView iv, String url, int width, int height) {
		if (iv != null) {
			if (!mLoadFromCache) {
				Object tagObj = iv.getTag(R.id.adapter_image_view);
				if (tagObj == null) {
					iv.setTag(R.id.adapter_image_view, this);
				}
				iv.setTag(R.id.adapter_image_view_url, url);
				ImageManager.loadImage(url, iv, width, height);
			} else {
				iv.setImageBitmap(ImageManager.loadImageFromCache(url));
			}
		}
	}

	public void loadImage() {
		mLoadFromCache = false;
		notifyDataSetChanged();
	}
	
	protected String getString(int resId) {
	    return TextUtil.getString(mContext, resId);
	}
	
    protected String formatStrings(int resId, Object... formatArgs) {
        return TextUtil.formatStrings(mContext, resId, formatArgs);
    }
    
    protected String formatString(int resId, Object formatArg) {
        return TextUtil.formatString(mContext, resId, formatArg);
    }
	
    protected int getColor(int resId) {
        return ResourceUtil.getColor(mContext, resId);
    }
    
    protected void toastShort(int resId) {
        ToastUtil.showShort(mContext, resId);
    }
    
    protected void toastShort(String msg) {
        ToastUtil.showShort(mContext, msg);
    }
    
    protected void toastLong(int resId) {
        ToastUtil.showLong(mContext, resId);
    }
    
    protected void toastLong(String msg) {
        ToastUtil.showLong(mContext, msg);
    }
    
    protected int dp2px(int dpValue) {
        return ResourceUtil.dp2px(mContext, dpValue);
    }
    
    protected int dimen2px(int resId) {
        return ResourceUtil.dimen2px(mContext, resId);
    }
    
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored instead of being passed to the base class.
        if(observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
    
}
