/*
 * Bottom dialog that lets the user pick one of their server-side lists or create a new one, then
 * reports the picked list's cid to a MyListener. bindView builds the RecyclerView and fetches the
 * lists at once; displayData replaces datas and installs a fresh PopupCollectAdapter, whose check
 * index is the current selection. The layout has two panes, mainLayout with the list and subLayout
 * with a title field, and the add, cancel-sub and create-success paths swap their visibility. A
 * successful create fetches the lists again, so the new entry arrives through the same displayData
 * path.
 */
package com.braderen.mm.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.braderen.mm.GlobalConstant;
import com.braderen.mm.ItemDecoration.DividerDecoration;
import com.braderen.mm.R;
import com.braderen.mm.adapter.PopupCollectAdapter;
import com.braderen.mm.bean.FavoriteBean;
import com.braderen.mm.bean.NoListBean;
import com.braderen.mm.utils.NormalUtils;
import com.braderen.mm.utils.SecretUtils;
import com.braderen.mm.utils.ToastUtils;
import com.braderen.mm.widget.Api;
import com.braderen.mm.widget.UrlParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.shaohui.bottomdialog.BaseBottomDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("ValidFragment")
public class CollectPopupWindow extends BaseBottomDialog implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener{


    /**
     * Held for the dialog's lifetime and used for the layout manager, divider, toasts and the
     * window alpha in setBackgroundAlpha.
     */
    private Context context;

    public CollectPopupWindow(Context context) {
        this.context = context;
    }



    		private LinearLayout mainLayout;
		private LinearLayout subLayout;
		private RecyclerView recyclerView;
		private TextView cancelBtn;
		private TextView finishBtn;
		private TextView addBtn;
		private EditText editText;
		private TextView cancelSubBtn;
		private TextView finishSubBtn;
		/**
		 * Stays null until a fetch returns a non-empty list; onClick treats a null adapter as no
		 * selection.
		 */
		private PopupCollectAdapter adapter;

		/**
		 * Replaced by displayData with the server's list, and indexed by the adapter's check
		 * position in onClick and onItemClick.
		 */
		private List<FavoriteBean.ListBean> datas = new ArrayList<>();

	private InputMethodManager imManager;

	@Override
	public int getLayoutRes() {
		return R.layout.popup_collect;
	}

	@Override
	public void bindView(View v) {
		mainLayout = v.findViewById(R.id.layout_main);
		subLayout = v.findViewById(R.id.layout_sub);

			recyclerView = v.findViewById(R.id.recycle_view);
			recyclerView.setLayoutManager(new LinearLayoutManager(context));
						//添加分割线
			DividerDecoration decoration =	new DividerDecoration.Builder(context)
					.setHeight(R.dimen.dp_1)      //分割线高度
					.setColorResource(R.color.color_e8)
					.setLeftPadding(NormalUtils.dp2px(context,115))
					.build();

			// The divider is inset 115dp from the left, converted to pixels by NormalUtils.dp2px.
			recyclerView.addItemDecoration(decoration);
						// Change animations are off, so items updated in place redraw without the
						// default cross-fade.
						DefaultItemAnimator animator = (DefaultItemAnimator) recyclerView.getItemAnimator();
			animator.setSupportsChangeAnimations(false);

			// The fetch is asynchronous; until it answers, the list is empty and adapter is null.
			requestColltions();

		editText = v.findViewById(R.id.edit_text);
		cancelBtn = v.findViewById(R.id.btn_cancel);
		finishBtn = v.findViewById(R.id.btn_finish);
		addBtn = v.findViewById(R.id.btn_add);
		cancelSubBtn = v.findViewById(R.id.btn_cancel_sub);
		finishSubBtn = v.findViewById(R.id.btn_finish_sub);

		cancelBtn.setOnClickListener( this);
		finishBtn.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		cancelSubBtn.setOnClickListener(this);
		finishSubBtn.setOnClickListener(this);


		//输入法管理
		imManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);



	}

@Override
public void onClick(View v) {
		switch (v.getId()){
case R.id.btn_cancel:
				dismiss();
				break;
case R.id.btn_finish:

						// -1 means nothing is selected, either because no list has loaded yet or
						// because the user cleared the choice.
						int checkPosition = adapter == null ? -1 : adapter.getCheck();
		//未选择清单
		if (checkPosition == -1){
			ToastUtils.setToast(context, "请选择要加入的清单");
		}else {
				//回调
				if (listener!= null && datas.size()>checkPosition){
						// Reached only with a listener set and an index inside datas; otherwise
						// the tap does nothing and the dialog stays open.
						listener.onCommit(datas.get(checkPosition).getCid());
						dismiss();
				}
		}
						break;
case R.id.btn_add:
				// Clearing the field before switching panes makes each visit to the create pane
				// start empty.
				editText.setText("");
								mainLayout.setVisibility(View.GONE);
				subLayout.setVisibility(View.VISIBLE);
				// Focusable is set in both modes before requestFocus so the field can take focus
				// and receive the soft keyboard opened next.
				editText.setFocusable(true);
				editText.setFocusableInTouchMode(true);
				editText.requestFocus();

				//调用系统输入法
				imManager.toggleSoftInput(1000,
										InputMethodManager.HIDE_NOT_ALWAYS);

						break;
case R.id.btn_cancel_sub:
				// Cancelling the create pane hides the keyboard and shows the list again, leaving
				// the typed text and the list selection untouched.
				imManager.hideSoftInputFromWindow(editText.getWindowToken(),0);
				//隐藏输入法
				mainLayout.setVisibility(View.VISIBLE);
				subLayout.setVisibility(View.GONE);
						break;
case R.id.btn_finish_sub:
				CharSequence cs = editText.getText();
				// Titles must be 1 to 10 characters: an empty field shows one toast, 11 or more
				// another, and only 1 to 10 reaches the server.
				if (TextUtils.isEmpty(cs)){
						ToastUtils.setToast(context, "请输入清单标题");
				}else if (cs.length() > 10){
						ToastUtils.setToast(context, "不能超过10个字哦");
				}else {
					//请求网络，创建清单
						requestCreateFavorite(cs.toString());

				}
						break;
						}
		}

@Override
public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		// Positions outside datas are ignored.
		if (datas.size() > position){
				PopupCollectAdapter collectAdapter = (PopupCollectAdapter) adapter;
				// A tap on the selected row clears it and a tap on any other row selects that row;
				// e.g. with check 2, tapping 2 gives -1 and tapping 3 gives 3.
				collectAdapter.setCheck(position == collectAdapter.getCheck() ? -1 : position);
		}
		}

		private void requestColltions(){
		Map<String,String> map = new HashMap<>();
		map.put("uid", GlobalConstant.USER_ID);
		map.put("username",GlobalConstant.USERNAME);
				// Both the fetch and the create request send type 1 with the user id and name,
				// sorted by SecretUtils.mapSort before the call.
				map.put("type","1");
						Api.getInstance().service
				.call(UrlParams.PARAMS_API,UrlParams.PARAMS_GET_USER_FAVORITE, SecretUtils.mapSort(map))
				.enqueue(new Callback<String>() {
		@Override
		public void onResponse(Call<String> call, Response<String> response) {
								String body = response.body();
								Logger.e("请求清单列表数据--->"+body);

								// Only a non-empty body is parsed; a failed call or an empty reply
								// leaves the current list and adapter as they are.
								if (!TextUtils.isEmpty(body)){
		//解析
		displayData(response.body());
		}
		}

		@Override
		public void onFailure(Call<String> call, Throwable t) {

		}
		});

		}

		private void requestCreateFavorite(String name){
		Map<String,String> map = new HashMap<>();
		map.put("uid", GlobalConstant.USER_ID);
		map.put("username",GlobalConstant.USERNAME);
		map.put("type","1");
		map.put("title",name);
		Api.getInstance().service
				.call(UrlParams.PARAMS_API,UrlParams.PARAMS_ADD_FAVORITE, SecretUtils.mapSort(map))
				.enqueue(new Callback<String>() {
		@Override
		public void onResponse(Call<String> call, Response<String> response) {
								String body = response.body();
								Logger.e("请求创建清单数据--->"+body);
								// Only a JSON body whose status is 200 counts as success.
								// On success the form goes back to the main layout and
								// the list is fetched again, which builds a fresh adapter.
								if (NormalUtils.isGoodJson(body) && new Gson().fromJson(body, NoListBean.class).getStatus() == 200){
										ToastUtils.setToast(context,"创建清单成功");
										imManager.hideSoftInputFromWindow(editText.getWindowToken(),0);
										//隐藏输入法
										mainLayout.setVisibility(View.VISIBLE);
										subLayout.setVisibility(View.GONE);
										//重新请求
										requestColltions();
								}else {
										ToastUtils.setToast(context,"创建清单失败");
								}
		}

		@Override
		public void onFailure(Call<String> call, Throwable t) {
								// A network failure shows the same toast as a rejected reply, and
								// the create pane stays open with its text.
								ToastUtils.setToast(context,"创建清单失败");
		}
		});
		}

		/**
		 * A fresh adapter, with this dialog as its item listener, is set only when the parsed list
		 * has at least one item.
		 */
		private void displayData(String body){
		FavoriteBean colltionBean = new Gson().fromJson(body, FavoriteBean.class);
		if (colltionBean !=null){
		datas = colltionBean.getList();
		if(datas != null && datas.size()>0){
				adapter = new PopupCollectAdapter(datas);
				adapter.setOnItemClickListener(this);
				recyclerView.setAdapter(adapter);
				}
		}
		}




		//设置添加屏幕的背景透明度
		public void setBackgroundAlpha(float bgAlpha)
				{
				// Only an Activity context has a window to dim; for any other context the call
				// does nothing.
				if (context instanceof Activity){
				Activity act = (Activity) context;
				WindowManager.LayoutParams lp = act.getWindow().getAttributes();
				lp.alpha = bgAlpha; //0.0-1.0
				act.getWindow().setAttributes(lp);
				}

				}



		/**
		 * Receives the chosen list's cid from the finish button; if it stays null, finish does
		 * nothing after a selection.
		 */
		private MyListener listener;

		public interface MyListener{
				void onCommit(String cid);
				}

		public MyListener getListener() {
				return listener;
				}

		public void setListener(MyListener listener) {
				this.listener = listener;
				}
		}
