/*
 * Hosts the call-record list in a swipe recycler view inside a pull-to-refresh layout, with the
 * presenter as the only data source. The first load and a pull-down call refresh, and a pull-up
 * calls loadMore. The presenter reports back through showEmptyState, which closes the refresh or
 * load state, toggles the empty label and redraws the adapter. Row taps arrive as positions. The
 * fragment resolves the record's other party and then either calls that user with the record's
 * type or opens their profile through the router.
 */
package app.callrecord;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.CallRecord;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class KiwiCallRecordFragment extends BaseFragment implements CallRecordView {

  private SwipeRecyclerView recyclerView;
  protected CallRecordAdapter adapter;
  private CallRecordPresenter presenter;


  @Override
  protected void onCreateContent(Bundle savedInstanceState) {
    setContentView(R.layout.fragment_call_record_kiwi);
    super.onCreateContent(savedInstanceState);
    recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
    smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setItemAnimator(null);
    recyclerView.setHasFixedSize(true);
    recyclerView.setAdapter(adapter = new CallRecordAdapter(getContext(), presenter));

  }

  @Override
  public void onFirstLoad() {
    super.onFirstLoad();
    // getPresenter creates the presenter lazily, so it must run before presenter.refresh is
    // called.
    getPresenter();
    presenter.refresh();
  }

  @Override
  protected void addViewAction() {
    super.addViewAction();
  }

  @Override
  public void onRefresh(RefreshLayout refreshLayout) {
     presenter.refresh();

  }

  @Override
  public void onLoadMore(RefreshLayout refreshLayout) {
    presenter.loadMore();

  }

  @Override
  public void showEmptyState(boolean empty) {
    // The last-page flag from the stored response is passed on so the layout can end the refresh
    // or load-more state accordingly.
    requestDataFinish(presenter.getListResult().isLastPaged());
    if (empty)
      setVisibility(R.id.tv_empty, true);
    else
      setVisibility(R.id.tv_empty, false);
    // The adapter exists only after onCreateContent has run, so it is checked before being
    // redrawn.
    if (adapter != null)
      adapter.notifyDataSetChanged();
  }

  @Override
  public void startCall(int position) {
    CallRecord record = presenter.getRecord(position);
    // Both parties are needed for the comparison below, so a record missing either one is ignored.
    if (record == null || record.getSender() == null || record.getReceiver() == null){
      return;
    }
      // Call the other party of the record, not the current user
      User user = null;
      // For example, if the current user is the sender, the receiver is called, using the record's
      // type as the call type.
      if (presenter.getCurrentUser().getId() == record.getSender().getId()){
        user = record.getReceiver();
      }else {
        user = record.getSender();
      }
      if (user == null) {
          return;
      }
      presenter.callUser(user, record.getType());
  }

  @Override
  public void openUserProfile(int position) {
    CallRecord record = presenter.getRecord(position);
    // This uses the same other-party rule as the adapter row, so the profile opened matches the
    // avatar that was tapped.
    User user = record.getSender();
    if (user.getId() == presenter.getCurrentUser().getId()){
      user = record.getReceiver();
    }
    presenter.getRouter().openUserDetail(user.getId());
  }

  @Override
  public BasePresenter getPresenter() {
    // The presenter is created once on the first call, and the same instance is returned after
    // that.
    if (presenter == null)
      presenter = new CallRecordPresenter(this);
    return presenter;
  }
}
