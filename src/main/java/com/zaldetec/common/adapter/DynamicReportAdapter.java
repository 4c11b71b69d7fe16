/*
 * Drives a single-choice report list in a RecyclerView: a static header at position 0, one
 * selectable row per bean at positions 1 to size, and a footer with a text box and a report button
 * at position size+1. A row click moves the single check mark and remembers the chosen bean. Only
 * the touched rows are refreshed, through a payload bind that redraws just the check icon. The
 * footer's button reads the trimmed text and hands it to the ActionListener along with the chosen
 * bean, or null if none is chosen.
 */
package com.zaldetec.common.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldetec.common.R;
import com.zaldetec.common.bean.DynamicReportBean;

import java.util.List;

public class DynamicReportAdapter extends RecyclerView.Adapter {

    private final static int HEAD = -1;
    private final static int FOOT = -2;
    private final static int NORMAL = 0;//不是第一个，也不是最后一个
    private final static int NORMAL_LAST = 1;//最后一个

    private List<DynamicReportBean> mList;
    private LayoutInflater mInflater;
    private FootVh mFootVh;
    private View.OnClickListener mOnClickListener;
    private View.OnClickListener mReportListener;
    /**
     * Adapter position of the checked row, not a list index, so its bean is at mCheckedPosition -
     * 1; -1 means nothing is checked.
     */
    private int mCheckedPosition;
    private Drawable mCheckedDrawable;
    private Drawable mUnCheckedDrawable;
    /**
     * Bean matching mCheckedPosition, or null when nothing is checked; this is what the footer
     * submits.
     */
    private DynamicReportBean mCurDynamicReportBean;
    private ActionListener mActionListener;

    public DynamicReportAdapter(Context context, List<DynamicReportBean> list) {
        mList = list;
        mInflater = LayoutInflater.from(context);
        mCheckedDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_im_choose);
        mUnCheckedDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_im_unchoose);
        mCheckedPosition = -1;
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set only on full binds in Vh.setData, so a row without one is
                // ignored.
                Object tag = v.getTag();
                if (tag == null) {
                    return;
                }
                int pos = (int) tag;
                DynamicReportBean bean = mList.get(pos - 1);
                // Clicking the checked row again unchecks it. Otherwise the old row is cleared
                // first and the new one checked. With three beans and row 1 checked, a click on
                // row 3 clears bean 0, checks bean 2 and sets mCheckedPosition to 3.
                if (mCheckedPosition == pos) {
                    bean.setChecked(false);
                    // The non-null payload makes setData skip the tag and text and only swap the
                    // check icon.
                    notifyItemChanged(pos, "payload");
                    mCheckedPosition = -1;
                    mCurDynamicReportBean = null;
                } else {
                    if (mCheckedPosition >= 0) {
                        DynamicReportBean oldBean = mList.get(mCheckedPosition - 1);
                        oldBean.setChecked(false);
                        notifyItemChanged(mCheckedPosition, "payload");
                    }
                    bean.setChecked(true);
                    notifyItemChanged(pos, "payload");
                    mCheckedPosition = pos;
                    mCurDynamicReportBean = bean;
                }
            }
        };

        // Attached to the footer's report button; it reaches the text box through the cached
        // footer holder.
        mReportListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFootVh != null) {
                    mFootVh.submit();
                }
            }
        };
    }

    @Override
    public int getItemViewType(int position) {
        // With n beans, 0 is the header, n+1 the footer and 1..n the rows; for n = 3, position 4
        // is the footer.
        if (position == 0) {
            return HEAD;
        }
        if (position == mList.size() + 1) {
            return FOOT;
        }
        return NORMAL;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == HEAD) {
            return new HeadVh(mInflater.inflate(R.layout.item_dynamic_report_head, parent, false));
        } else if (viewType == FOOT) {
            // The footer holder is kept so mReportListener can reach its text box, and later
            // requests for the footer type get the same instance.
            if (mFootVh == null) {
                mFootVh = new FootVh(mInflater.inflate(R.layout.item_dynamic_report_foot, parent, false));
            }
            return mFootVh;
        } else {
            return new Vh(mInflater.inflate(R.layout.item_dynamic_report, parent, false));
        }
    }

    /**
     * Left empty because RecyclerView binds through the payload overload below, which also handles
     * full binds.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // Only the first payload is read, and an empty list means a full bind. Header and footer
        // holders carry no data and stay as inflated.
        Object p = payloads.size() > 0 ? payloads.get(0) : null;
        if (holder instanceof Vh) {
            ((Vh) holder).setData(mList.get(position - 1), position, p);
        }
    }

    @Override
    public int getItemCount() {
        // Two extra slots for the header and footer, so an empty list still shows both.
        return mList.size() + 2;
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    class Vh extends RecyclerView.ViewHolder {
        ImageView mImg;
        TextView mText;

        public Vh(View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.img);
            mText = itemView.findViewById(R.id.text);
            itemView.setOnClickListener(mOnClickListener);
        }

        /**
         * The tag stores the adapter position that the click listener reads. The icon is refreshed
         * on every bind, so it follows the bean's checked flag.
         */
        void setData(DynamicReportBean bean, int position, Object payload) {
            if (payload == null) {
                itemView.setTag(position);
                mText.setText(bean.getName());
            }
            mImg.setImageDrawable(bean.isChecked() ? mCheckedDrawable : mUnCheckedDrawable);

        }

    }

    public interface ActionListener {
        void onReportClick(DynamicReportBean dynamicReportBean, String content);
    }


    private class FootVh extends RecyclerView.ViewHolder {
        EditText mEditText;

        private FootVh(View itemView) {
            super(itemView);
            mEditText = itemView.findViewById(R.id.edit);
            itemView.findViewById(R.id.btn_report).setOnClickListener(mReportListener);
        }

        void submit() {
            // Whitespace-only input arrives as an empty string, and nothing is sent if no
            // ActionListener is set.
            String editStr = mEditText.getText().toString().trim();
            if (mActionListener != null) {
                mActionListener.onReportClick(mCurDynamicReportBean, editStr);
            }
        }

    }


    class HeadVh extends RecyclerView.ViewHolder {

        private HeadVh(View itemView) {
            super(itemView);
        }
    }

}
