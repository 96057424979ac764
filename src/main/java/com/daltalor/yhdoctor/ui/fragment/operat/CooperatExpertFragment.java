/*
 * Shows a pull-to-refresh list of experts for one category, with a header holding category tags
 * and a search box that narrow the list. The category id arrives through the "type" argument, and
 * the header fetches disease categories once and turns that category's subcategories into
 * single-choice tags. Choosing a tag sets disease_id, and pressing send or Enter in the search box
 * sets keywords. Each of these then calls refreshData, so loadData reruns the expert query with
 * both filters. Ticking experts builds a comma-separated id string that is posted on EventBus.
 */
package com.daltalor.yhdoctor.ui.fragment.operat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.base.BaseRecyclerViewPullRefreshFragment;
import com.daltalor.yhdoctor.event.BaseEvent;
import com.daltalor.yhdoctor.http.API;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;
import com.daltalor.yhdoctor.model.DiseaseCat;
import com.daltalor.yhdoctor.model.ProfessionsList;
import com.daltalor.yhdoctor.model.TypeOfWork;
import com.daltalor.yhdoctor.ui.activity.operat.ExpertDetailsActivity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 功能描述：选择专家
 */
public class CooperatExpertFragment extends BaseRecyclerViewPullRefreshFragment<ProfessionsList> {

    /**
     * Subcategory id chosen in the header tags; null means the expert query has no subcategory
     * filter.
     */
    private String disease_id = null;
    /**
     * Trimmed search text from the header; null until the first search, then sent with every
     * query.
     */
    private String keywords;
    /**
     * Category id from the "type" argument, used both to pick which subcategories become tags and
     * as a filter on the expert query.
     */
    private String mTpye;
    /**
     * Reused space for joining the checked expert ids; it is created in initData, so it must exist
     * before any checkbox is clicked.
     */
    private StringBuffer  buffer;
    /**
     * Comma-separated ids of experts whose type is 1, or null when there are none; rebuilt on
     * every checkbox click.
     */
    String cardId = null;

    /**
     * Builds the fragment with the category id stored under "type", the key that initView reads
     * back.
     */
    public static CooperatExpertFragment getInstance(String type) {
        CooperatExpertFragment cooperatExpertFragment = new CooperatExpertFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        cooperatExpertFragment.setArguments(bundle);
        return cooperatExpertFragment;
    }

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_cooperat_expert, container, false);
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {

        // Arguments are only set by getInstance, so create the fragment through it or this read
        // has nothing to work on.
        mTpye = getArguments().getString("type");

        initPullRefreshAndLoadMore(view);
        // The header is attached to mAdapter, so the adapter must already exist when this runs.
        initHeaderAndFooter();
    }

    @Override
    protected void initData(View view, @Nullable Bundle savedInstanceState) {
        buffer = new StringBuffer();
    }

    private void initHeaderAndFooter() {
        // Inflated against the list's parent without attaching, so the header gets proper layout
        // params while the adapter remains the one that adds it.
        View header = getActivity().getLayoutInflater().inflate(R.layout.item_cooperat_expert_header, (ViewGroup) mRecyclerView.getParent(), false);
        final TagFlowLayout tag_flowlayout = header.findViewById(R.id.tag_flowlayout);
        // Only one tag can be selected at a time, and the select listener below depends on this.
        tag_flowlayout.setMaxSelectCount(1);
        final EditText searchBar = header.findViewById(R.id.searchBar);

        // flowList holds the tag labels and typeOfWorkList the matching name and id pairs; both
        // are filled inside the callback before the tag adapter is set.
        final ArrayList<String> flowList = new ArrayList<>();
        final ArrayList<TypeOfWork> typeOfWorkList = new ArrayList<>();
        Call<BaseResponse<List<DiseaseCat>>> call = service.diseaseCat();
        call.enqueue(new BaseCallback<BaseResponse<List<DiseaseCat>>>(call) {
            @Override
            public void onResponse(Response<BaseResponse<List<DiseaseCat>>> response) {

                final BaseResponse<List<DiseaseCat>> body = response.body();
                // A missing data list becomes empty so the loops below never see null.
                List<DiseaseCat> data = body.data != null ? body.data : new ArrayList<DiseaseCat>();
                if (body.isOK()) {
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).subcat != null) {
                            for (int j = 0; j < data.get(i).subcat.size(); j++) {
                                // Only subcategories of the category whose id equals mTpye are
                                // kept. flowList and typeOfWorkList are filled together, so tag
                                // position i always matches typeOfWorkList index i.
                                if (mTpye.equals(data.get(i).id)) {
                                    flowList.add(data.get(i).subcat.get(j).name);
                                    typeOfWorkList.add(new TypeOfWork(data.get(i).subcat.get(j).name, data.get(i).subcat.get(j).id));
                                }
                            }
                        }
                    }
                } else {
                    // On failure the tags are still set up below from the empty lists, so the
                    // header shows no tags.
                    showToast(body.msg);
                }

                // Each tag is a TextView inflated from the tag layout, showing the subcategory
                // name at that position.
                tag_flowlayout.setAdapter(new TagAdapter<String>(flowList) {
                    @Override
                    public View getView(FlowLayout parent, int position, String name) {
                        TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_tag_flowlayout, tag_flowlayout, false);
                        tv.setText(name);
                        return tv;
                    }
                });

                tag_flowlayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                    @Override
                    public void onSelected(Set<Integer> selectPosSet) {

                        for (int i = 0; i < typeOfWorkList.size(); i++) {
                            // The selected set holds at most one position because of
                            // setMaxSelectCount(1), so its text is either "[]" or "[i]". Selecting
                            // the third tag gives "[2]", and disease_id becomes
                            // typeOfWorkList.get(2).id. An empty set leaves disease_id null, which
                            // clears the category filter.
                            if (selectPosSet.toString().equals("[" + i + "]")) {
                                disease_id = typeOfWorkList.get(i).id;
                                break;
                            } else {
                                disease_id = null;
                                continue;
                            }
                        }
                        // Reloads the list with the new disease_id, also after a tag is
                        // deselected.
                        refreshData();
                    }
                });

            }


        });

        searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to the keyboard's send action or to an Enter key event; event can be null
                // for action callbacks, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    keywords = searchBar.getText().toString().trim();
                    refreshData();
                }
                // Returning false lets the system's default handling of the action go on as well.
                return false;
            }
        });
        mAdapter.setHeaderView(header);
    }

    @Override
    public void initAdapter() {
        // Binds one expert row and wires up its checkbox and its row click.
        mAdapter = new BaseQuickAdapter<ProfessionsList, BaseViewHolder>(R.layout.item_add_expert) {
            @Override
            protected void convert(BaseViewHolder helper, final ProfessionsList item) {

                ImageView iv_photo = helper.getView(R.id.iv_photo);
                helper.setText(R.id.tv_name, item.nickname);
                helper.setText(R.id.tv_title, item.professional);
                helper.setText(R.id.tv_time, "行医"+item.medical_time+"年");
                helper.setText(R.id.tv_address, item.hospital);
                showImage(item.image,iv_photo);

                final CheckBox cb_check = helper.getView(R.id.cb_check);

                // Rows are recycled, so the old listener is removed before setChecked; otherwise
                // restoring this item's state would write into the item the row showed before.
                cb_check.setOnCheckedChangeListener(null);
                cb_check.setChecked(item.isCheck());
                cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // isCheck drives the box's displayed state on rebinding, while type, set
                        // on click below, drives which ids are collected.
                        item.setCheck(isChecked);
                    }
                });

                helper.getView(R.id.cb_check).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click arrives after the box has already toggled, so isChecked here
                        // is the new state.
                        if (cb_check.isChecked()) {
                            item.type = 1;
                        } else {
                            item.type = 0;
                        }
                        // Rebuilds the id list from all loaded experts, not just this row, so
                        // ticks on other rows are kept. With experts 5 and 9 ticked, the buffer
                        // reads "5,9," and cutting the trailing comma gives "5,9".
                        buffer.delete(0, buffer.length());
                        List<ProfessionsList> data = mAdapter.getData();
                        for (int i = 0; i < data.size(); i++) {
                            if (data.get(i).type == 1) {
                                buffer.append(data.get(i).id).append(",");
                            }
                        }
                        if(!buffer.toString().isEmpty()){
                            cardId = buffer.toString().substring(0, buffer.toString().length() - 1);
                        }else  {
                            cardId = null;
                        }
                        // Posted on every click, with null once nothing is ticked, so listeners
                        // always get the current selection.
                        EventBus.getDefault().post(new BaseEvent(API.Event.FOREIGN_ID, cardId));
                        // Rebinds all rows so that each checkbox matches its item again.
                        notifyDataSetChanged();
                    }
                });
                // Tapping elsewhere on the row opens the expert's details, passing its id under
                // "id".
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.id);
                        readyGo(ExpertDetailsActivity.class, bundle);
                    }

                });
            }
        };
    }

    @Override
    public void loadData() {
        // The first argument is a fixed "3"; mTpye, disease_id, mPage and keywords carry the
        // current category, subcategory, page and search text, and App.token goes last.
        Call<BaseResponse<List<ProfessionsList>>> call = service.professionsList("3", mTpye, disease_id, mPage, keywords, App.token);
        call.enqueue(new BaseCallback<BaseResponse<List<ProfessionsList>>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<List<ProfessionsList>>> response) {

                final BaseResponse<List<ProfessionsList>> body = response.body();
                if (body.isOK()) {
                    if (body.data != null) {
                        // A null data list is passed on as null rather than being replaced,
                        // leaving onLoadDataSuccess to handle an empty page.
                        onLoadDataSuccess(body.data);
                    } else {
                        onLoadDataSuccess(null);
                    }

                } else {
                    // Failures only show the server message, and onLoadDataSuccess is not called.
                    showToast(body.msg);
                }
            }
        });
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Reloads every time the fragment becomes visible, so the list follows the current filters
        // whenever the user returns.
        refreshData();
    }
}
