/*
 * Builds a bottom dialog that shows option lists split into groups. showSelectGroupDialog opens a
 * dialog through the lazily created singleton's showCustomerDialog and splits the flat item list
 * into groups at each null entry. It then adds one ListView per group, built by createListView, to
 * the dialog's root layout, with a spacer after each. Tapping a row reports that item's index and
 * name to OnClickListener and dismisses the dialog; cancelling the dialog calls onCancel.
 */
package com.gallavia.ksing.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallavia.ksing.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog管理器
 */
public class DialogManager  {

    /**
     * Created on the first getInstance call and then reused for every later call.
     */
    private static DialogManager manager;

    private DialogManager() {

    }

    public static DialogManager getInstance() {
        if (manager == null) {
            manager = new DialogManager();
        }
        return manager;
    }

    /**
     * Shows the dialog right away and returns it together with its inflated root, so callers fill
     * in the content after it is already visible; style selects the dialog theme.
     */
    public DialogInfo showCustomerDialog(Context context, int contentView, int style) {
        //自定义Dialog
        Dialog dialog = new Dialog(context, style);
        View view = View.inflate(context, contentView, null);
        dialog.setContentView(view);
        dialog.show();
        return new DialogInfo(dialog, view);
    }

    /**
     * Pairs a dialog with the root view inflated into it, so callers can add children later.
     */
    public static class DialogInfo {
        public Dialog dialog;
        public View contentView;

        public DialogInfo(Dialog dialog, View contentView) {
            this.dialog = dialog;
            this.contentView = contentView;
        }
    }

    /**
     * 展示带分组多个listview的对话框
     *
     * @param context
     * @param group
     * @param alignment 0：向左 1: 居中 2：向右
     */
    public static DialogInfo showSelectGroupDialog(final Context context, final List<ItemInfo> group, int alignment, final OnClickListener listener) {
        // A null or empty list returns null and shows nothing, so callers must check the result.
        if (group == null || group.size() <= 0) {
            return null;
        }
        // The dialog is already on screen before any rows are added.
        final DialogInfo dialogInfo = DialogManager.getInstance().showCustomerDialog(context, R.layout.dialog_choose_group_container, R.style.MyDialogStyleBottom);
        dialogInfo.dialog.setCancelable(true);
        //控制Dialog Item对齐方式
        dialogInfo.dialog.getWindow().setGravity(Gravity.CENTER | Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = dialogInfo.dialog.getWindow().getAttributes();
        // Makes the dialog the screen width less 20dp, converted to pixels by DisplayUtils.dip2px.
        layoutParams.width = DisplayUtils.getDisplayWidth(context) - DisplayUtils.dip2px(context, 20);
        dialogInfo.dialog.getWindow().setAttributes(layoutParams);
        dialogInfo.dialog.setCanceledOnTouchOutside(true);  //设置点击外部是否消失

        // Starts with one empty group so items before the first null have somewhere to go.
        List<List<ItemInfo>> nameGroups = new ArrayList<>();
        nameGroups.add(new ArrayList<ItemInfo>());
        
        // Each null starts a new group: [A, B, null, C] becomes [[A, B], [C]]; a leading, repeated
        // or trailing null produces an empty group, which still gets its own ListView and spacer.
        for (int i = 0; i < group.size(); i++) {

            ItemInfo item = group.get(i);
            if (item == null) {
                nameGroups.add(new ArrayList<ItemInfo>());
            } else {
                List<ItemInfo> lastNameGroup = nameGroups.get(nameGroups.size() - 1);
                lastNameGroup.add(item);
            }
        }

        ULog.out(nameGroups);

        // Every group, the last one included, is followed by a 7dp spacer.
        for (final List<ItemInfo> item : nameGroups) {
            ListView listView = createListView(context, item, alignment, listener, dialogInfo);
            // The cast requires the container layout's root to be a LinearLayout; any other root
            // throws ClassCastException.
            LinearLayout container = (LinearLayout) dialogInfo.contentView;
            container.addView(listView);
            container.addView(createSpaceView(context));
        }
        return dialogInfo;
    }

    private static View createSpaceView(Context context) {
        View view = new View(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 7));
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Builds the list for one group; getView inflates a new row on every call rather than reusing
     * convertView.
     */
    private static ListView createListView(final Context context, final List<ItemInfo> items, int alignment, final OnClickListener listener, final DialogInfo dialogInfo) {
        ListView lv_content = (ListView) View.inflate(context, R.layout.dialog_choose_group_list, null);
        lv_content.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // A null list shows no rows.
                return items == null ? 0 : items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Every row id is 0; the click handler looks items up by position instead.
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = View.inflate(context, R.layout.dialog_choose_group_dialog_list_item, null);
                LinearLayout ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
                ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                ItemInfo itemInfo = items.get(position);
                tv_content.setText(itemInfo.name);
                // An icon of 0 means no drawable, so the image view is hidden.
                if (itemInfo.icon == 0) {
                    //没有图标
                    iv_icon.setVisibility(View.GONE);
                } else {
                    iv_icon.setImageResource(itemInfo.icon);
                }

                //设置位置

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_content.getLayoutParams();
                if (params == null) {
                    //如果没有创建参数实例
                    params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }

                // 0 aligns left, 1 centres and 2 aligns right; the 20 margin is in raw pixels, and
                // any other value adds no rule.
                switch (alignment) {
                    case 0:
                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        params.addRule(RelativeLayout.CENTER_VERTICAL);
                        params.leftMargin = 20;
                        break;
                    case 1:
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        break;
                    case 2:
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        params.addRule(RelativeLayout.CENTER_VERTICAL);
                        params.rightMargin = 20;
                        break;
                }

                ll_content.setLayoutParams(params);

                //设置背景
                if (items.size() == 1) {
                    //单个
                    view.setBackgroundResource(R.drawable.bg_dialog_item_single);
                } else {
                    //多个
                    if (position == 0) {
                        //顶部
                        view.setBackgroundResource(R.drawable.bg_dialog_item_top);
                    } else if (position == items.size() - 1) {
                        view.setBackgroundResource(R.drawable.bg_dialog_item_bottom);
                    } else {
                        //中间
                        view.setBackgroundResource(R.drawable.bg_dialog_item_center);
                    }
                }
                return view;
            }
        });

        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListAdapter adapter = (ListAdapter) parent.getAdapter();
                ItemInfo info = (ItemInfo) adapter.getItem(position);
                // Reports the caller's ItemInfo.index rather than the row position, so ids stay
                // stable across the grouping.
                listener.onItemClick(info.index, info.name);
                dialogInfo.dialog.dismiss();
            }
        });

        // Each group sets this listener again, and the last one set wins; since it fires only on
        // cancel (back key or outside touch), the dismiss after an item click does not call
        // onCancel.
        dialogInfo.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }
        });
        return lv_content;
    }

    /**
     * index is the caller's id for the item, and icon is a drawable resource id, or 0 for none.
     */
    public static class ItemInfo {
        public int index;
        public String name;
        public int icon;

        public ItemInfo(int index, String name, int icon) {
            this.index = index;
            this.name = name;
            this.icon = icon;
        }
    }

    /**
     * Receives either the chosen item's index and name, or a cancel notice.
     */
    public interface OnClickListener {
        void onItemClick(int index, String name);

        void onCancel();
    }
}
