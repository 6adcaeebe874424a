/*
 * Draws the answer sheet as a grid of numbered cells, counting from 1. Each cell's colour shows
 * whether its question was answered. When is_resolve is set, answered cells whose chosen answer
 * differs from the right option are marked red. Every cell is a square sized from the screen
 * width, so six fit across the row.
 */
package com.albetia.universitylibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.universitylibrary.R;
import com.albetia.universitylibrary.model.AnswerContentListModel;

import java.util.List;

public class AnswerCountAdapter extends HHBaseAdapter<AnswerContentListModel> {

    /**
     * This is fixed at construction, so switching into review mode needs a new adapter.
     */
    private boolean is_resolve;

    public AnswerCountAdapter(Context context, List<AnswerContentListModel> list,boolean is_resolve) {
        super(context, list);
        this.is_resolve = is_resolve;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler hodler;
        if (convertView==null){
            hodler = new ViewHodler();
            convertView= View.inflate(getContext(), R.layout.item_answer_count,null);
            hodler.countTextView = HHViewHelper.getViewByID(convertView,R.id.tv_count_popu_answer);
            convertView.setTag(hodler);
        } else {
            hodler= (ViewHodler) convertView.getTag();
        }
        AnswerContentListModel model = getList().get(position);
        // Screen width minus 120dp, split six ways with truncating integer division. For example,
        // on a 1080px screen at density 3, 120dp is 360px, so each cell is (1080-360)/6 = 120px
        // square.
        int  linewidth =( HHScreenUtils.getScreenWidth(getContext())-HHDensityUtils.dip2px(getContext(),120))/6;
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(linewidth,linewidth);
        hodler.countTextView.setLayoutParams(params);
        // The cell label is the 1-based question number, so position 0 shows "1".
        hodler.countTextView.setText(position+1+"");
        // equals is called on the value, so getIs_answer must not return null. The same holds for
        // getRight_option in review mode.
        if (model.getIs_answer().equals("1")){
            hodler.countTextView.setTextColor(getContext().getResources().getColor(R.color.white));
            hodler.countTextView.setBackgroundResource(R.drawable.shape_tv_answer_count_main_bg);
            if (is_resolve){
                // An answered cell keeps its main background unless review mode finds a wrong
                // answer, which turns it red.
                if (!model.getRight_option().equals(model.getChoose_answer())){
                    hodler.countTextView.setTextColor(getContext().getResources().getColor(R.color.red));
                    hodler.countTextView.setBackgroundResource(R.drawable.shape_tv_answer_count_red_bg);
                }
            }
        } else {
            // Every branch sets both text colour and background, so a recycled cell never keeps
            // the previous question's style.
            hodler.countTextView.setTextColor(getContext().getResources().getColor(R.color.gray_text));
            hodler.countTextView.setBackgroundResource(R.drawable.shape_tv_answer_count_gr_bg);
        }
        return convertView;
    }

    private class ViewHodler{
        TextView countTextView;
    }
}
