/*
 * Shows a fixed list of eight generated department names and closes when one is tapped or back is
 * pressed. onCreate builds the list data before creating the adapter, because the adapter receives
 * the list at construction. A tap checks the row, records its name in selectedName and finishes
 * the activity.
 */
package cn.zaldarix.app.activity.enterprise;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.R;
import cn.zaldarix.app.adapter.DepartmentAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.manager.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class DepartmentActivity extends BaseActivity implements OnItemClickListener {

    @Bind(R.id.department_all_name)
    TextView department_all_name;
    @Bind(R.id.department_recyclerview)
    RecyclerView mRecyclerView;

    private DepartmentAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    private List<String> departments;
    private String selectedName = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_department;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initIntent();
        // Must come before initRecyclerView, or the adapter would be built with a null list.
        loadDepartments();
        initRecyclerView();
    }

    private void initIntent() {

    }

    private void initRecyclerView() {
        // -1 starts the list with no row checked.
        adapter = new DepartmentAdapter(this, departments, this, -1);
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    private void loadDepartments() {
        departments = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            // The index is appended twice as text, so i = 3 gives "宣传部33".
            departments.add("宣传部" + i + i);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes departments directly, since the adapter was built on that same list.
        adapter.setCheckedPosition(position);
        selectedName = departments.get(position);
        onBack();
    }

    @OnClick({R.id.department_back})
    void onBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Both the system back key and the back view end in finish().
        super.onBackPressed();
        onBack();
    }
}
