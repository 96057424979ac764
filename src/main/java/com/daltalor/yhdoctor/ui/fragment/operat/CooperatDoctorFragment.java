/*
 * Lists doctors for a type code taken from the fragment arguments, under a header with
 * single-choice category tags and a search box, and lets rows be checked so that the checked ids
 * are broadcast over EventBus. initView reads the type, sets up paging and builds the header. The
 * header asynchronously fetches disease categories and fills the tags. Picking a tag sets
 * disease_id, and submitting a search sets keywords; both call refreshData, which reaches loadData
 * and then qingqiu, where type, disease_id, page and keywords go to professionsList. The checkbox
 * state lives on each item and is joined into cardId.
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
import com.daltalor.yhdoctor.ui.activity.operat.DoctorDetailsActivity;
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
 * 协作医生
 */
public class CooperatDoctorFragment extends BaseRecyclerViewPullRefreshFragment<ProfessionsList> {

    private String mTpye;

    /**
     * Builds the fragment with its type in the arguments. initView reads them without a null
     * check, so other ways of creating it leave the type unavailable.
     */
    public static CooperatDoctorFragment getInstance(String type) {
        CooperatDoctorFragment cooperatDoctorFragment = new CooperatDoctorFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        cooperatDoctorFragment.setArguments(args);
        return cooperatDoctorFragment;
    }

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_cooperat_expert, container, false);
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        mTpye = getArguments().getString("type");
        initPullRefreshAndLoadMore(view);
        // initHeaderAndFooter calls mAdapter.setHeaderView and reads mRecyclerView's parent, so
        // both must already exist when it runs, after initPullRefreshAndLoadMore.
        initHeaderAndFooter();
    }


    private StringBuffer buffer;

    @Override
    protected void initData(View view, @Nullable Bundle savedInstanceState) {
        // The buffer is reused by every checkbox click to join ids. disease_id starts as null, so
        // the first load has no category filter.
        buffer = new StringBuffer();
        disease_id = null;
    }

    private String keywords;
    /**
     * Both filters are null until the user picks a tag or submits a search, and they are then sent
     * on every later page and refresh.
     */
    private String disease_id;

    private void initHeaderAndFooter() {
        // The RecyclerView's parent is passed only to supply layout parameters; attachToRoot is
        // false because the adapter places the header itself.
        View header = getActivity().getLayoutInflater().inflate(
                R.layout.item_cooperat_expert_header, (ViewGroup) mRecyclerView.getParent(), false);

        final TagFlowLayout tag_flowlayout = header.findViewById(R.id.tag_flowlayout);
        // Limiting selection to one tag keeps the selected set at zero or one element, which the
        // string comparison in onSelected relies on.
        tag_flowlayout.setMaxSelectCount(1);
        final EditText searchBar = header.findViewById(R.id.searchBar);

        final ArrayList<String> flowList = new ArrayList<>();
        final ArrayList<TypeOfWork> typeOfWorkList = new ArrayList<>();
        //方向列表
        Call<BaseResponse<List<DiseaseCat>>> call = service.diseaseCat();
        call.enqueue(new BaseCallback<BaseResponse<List<DiseaseCat>>>(call) {
            @Override
            public void onResponse(Response<BaseResponse<List<DiseaseCat>>> response) {
                final BaseResponse<List<DiseaseCat>> body = response.body();
                // A null data list becomes empty, so the loop below runs zero times instead of
                // failing.
                final List<DiseaseCat> data = body.data != null ? body.data : new ArrayList<DiseaseCat>();
                if (body.isOK()) {
                    // Only subcategories of the category whose id equals mTpye are kept. flowList
                    // and typeOfWorkList are filled in the same order, so tag position i maps to
                    // typeOfWorkList.get(i).
                    for (int i = 0; i < data.size(); i++) {
                        //病种子级
                        if (data.get(i).subcat != null) {
                            for (int j = 0; j < data.get(i).subcat.size(); j++) {
                                // For example, with type "3" and categories whose ids are "3" and
                                // "5", only the subcategories of "3" become tags, in server order.
                                if (mTpye.equals(data.get(i).id)) {
                                    flowList.add(data.get(i).subcat.get(j).name);
                                    typeOfWorkList.add(new TypeOfWork(data.get(i).subcat.get(j).name, data.get(i).subcat.get(j).id));
                                }
                            }
                        }
                    }
                } else {
                    // On a failed body the tag adapter is still installed below, with an empty
                    // list, so the header shows no tags.
                    showToast(body.msg);
                }

                // Each tag is a TextView inflated from item_tag_flowlayout and labelled with the
                // subcategory name.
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
                        // With at most one selection, the set prints as "[i]", so "[2]" picks
                        // typeOfWorkList.get(2). An empty set clears disease_id. If typeOfWorkList is
                        // empty, the loop does nothing and disease_id keeps its old value. Every
                        // selection change reloads the list.
                        for (int i = 0; i < typeOfWorkList.size(); i++) {
                            if (selectPosSet.toString().equals("[" + i + "]")) {
                                disease_id = typeOfWorkList.get(i).id;
                                break;
                            } else {
                                disease_id = null;
                            }
                        }
                        // Selecting or clearing a tag restarts paging from the refresh path rather
                        // than appending to the current pages.
                        refreshData();
                    }
                });
            }
        });

        searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search fires on the IME send action or on an Enter key event. The event can be
                // null for IME actions, hence the check.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Trimmed text is stored even when empty, so clearing the box sends an empty
                    // string rather than null.
                    keywords = searchBar.getText().toString().trim();
                    refreshData();
                }
                // Returning false leaves the default editor-action handling in place.
                return false;
            }
        });

        mAdapter.setHeaderView(header);
    }


    @Override
    public void initAdapter() {
        mAdapter = new BaseQuickAdapter<ProfessionsList, BaseViewHolder>(R.layout.item_add_expert) {
            @Override
            protected void convert(BaseViewHolder helper, final ProfessionsList item) {
                ImageView iv_photo = helper.getView(R.id.iv_photo);
                helper.setText(R.id.tv_name, item.nickname);
                helper.setText(R.id.tv_title, item.professional);
                // For example, a medical_time of 10 shows "行医10年".
                helper.setText(R.id.tv_time, "行医" + item.medical_time + "年");
                helper.setText(R.id.tv_address, item.hospital);
                showImage(item.image, iv_photo);

                final CheckBox cb_check = helper.getView(R.id.cb_check);

                // item.type stores the checked state on the model: 1 for checked, 0 for not, and
                // sets the box on every bind, because row views are recycled. The id list is
                // rebuilt from every loaded item on each click, not updated incrementally.
                cb_check.setChecked(item.type == 1);
                helper.getView(R.id.cb_check).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cb_check.isChecked()) {
                            item.type = 1;
                        } else {
                            item.type = 0;
                        }

                        buffer.delete(0, buffer.length());
                        List<ProfessionsList> list = mAdapter.getData();
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).type == 1) {
                                buffer.append(list.get(i).id).append(",");
                            }
                        }
                        // Each checked id is followed by a comma, and the last comma is cut off.
                        // For example, checked ids 7 and 9 give "7,9," and then "7,9". With
                        // nothing checked the buffer is empty and cardId becomes null.
                        if (!buffer.toString().isEmpty()) {
                            cardId = buffer.toString().substring(0, buffer.toString().length() - 1);
                        } else {
                            cardId = null;
                        }
                        // Listeners receive the full comma-joined id list, or null, under
                        // FOREIGN_ID after every click.
                        EventBus.getDefault().post(new BaseEvent(API.Event.FOREIGN_ID, cardId));
                        // Rebinding all rows keeps each checkbox in step with its item.type.
                        notifyDataSetChanged();
                    }
                });

                // Tapping anywhere on the row except the checkbox opens DoctorDetailsActivity with
                // the doctor's id.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.id);
                        readyGo(DoctorDetailsActivity.class, bundle);
                    }
                });
            }
        };
    }

    @Override
    public void loadData() {
        qingqiu();
    }

    /**
     * Holds the last joined id string sent over EventBus. It is rebuilt only on checkbox clicks,
     * not when the list reloads.
     */
    String cardId = null;

    private void qingqiu() {
        // disease_id and keywords go out as they are and may be null. mPage comes from the base
        // class, so the same call serves refresh and load-more.
        Call<BaseResponse<List<ProfessionsList>>> call = service.professionsList("2", mTpye, disease_id, mPage, keywords, App.token);

        call.enqueue(new BaseCallback<BaseResponse<List<ProfessionsList>>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<List<ProfessionsList>>> response) {
                BaseResponse<List<ProfessionsList>> body = response.body();
                if (body.isOK()) {
                    onLoadDataSuccess(body.data);
                } else {
                    showToast(body.msg);
                }
            }

            @Override
            public void onFinish(boolean success) {
                super.onFinish(success);
                // When the callback ends unsuccessfully, onLoadDataFail is called so the base
                // class learns that the page did not load. A non-OK body only shows a toast in
                // onResponse.
                if (!success) {
                    onLoadDataFail();
                }
            }
        });
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Reloads on every visibility change; the current disease_id and keywords stay set, so the
        // filters carry over.
        refreshData();
    }

}
