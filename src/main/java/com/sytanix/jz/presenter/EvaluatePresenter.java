/*
 * Manages the comment section of a course inside a layout passed in from outside. The constructor
 * finds the input box, list and send button, attaches the adapter and loads the comments at once.
 * Adding or deleting a comment goes through request, and on success the whole list is loaded
 * again. Every call shares request: it attaches the user's sign, sends a POST, and sends the reply
 * by its Type to the success action, the logged-out dialog or a toast.
 */
package com.sytanix.jz.presenter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.utils.DialogShowUtils;
import com.example.module_video.Constants;
import com.example.module_video.utils.ToastUtil;
import com.sytanix.jz.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The course comments (评论) in the given layout: the list, adding one, deleting one's own. */
public class EvaluatePresenter {

    /**
     * The step to run once the server accepts a request; it may throw while reading the reply.
     */
    private interface OnOk {
        void run(JSONObject reply) throws Exception;
    }

    private final Activity activity;
    private final String courseId;
    private final EditText editText;
    /**
     * Raw comment objects from the server; the adapter reads their fields by key when it draws.
     */
    private final List<JSONObject> comments = new ArrayList<>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // Reused rows get every text, the delete button's visibility and a new click listener each
        // time, so no row keeps the listener of the comment it showed before.
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = activity.getLayoutInflater().inflate(R.layout.item_evaluate, parent, false);
            }
            final JSONObject comment = comments.get(position);
            ((TextView) view.findViewById(R.id.evaluate_user)).setText(comment.optString("UserName"));
            ((TextView) view.findViewById(R.id.evaluate_time)).setText(comment.optString("CreateDate"));
            ((TextView) view.findViewById(R.id.evaluate_content)).setText(comment.optString("Content"));
            View delete = view.findViewById(R.id.evaluate_delete);
            // Compares the comment's UserId with the current user's id as strings, so only the
            // user's own comments show a delete button.
            boolean own = comment.optString("UserId").equals(String.valueOf(User.getInstance().getUserId()));
            delete.setVisibility(own ? View.VISIBLE : View.GONE);
            // The listener uses the comment fetched for this position, so tapping it deletes the
            // comment this row shows.
            delete.setOnClickListener(v -> deleteComment(comment.optString("Id")));
            return view;
        }
    };

    public EvaluatePresenter(Activity activity, View layout, String courseId) {
        this.activity = activity;
        this.courseId = courseId;
        editText = layout.findViewById(R.id.evaluate_edit);
        ListView listView = layout.findViewById(R.id.evaluate_list);
        // The empty view appears while comments is empty, including before the first load returns.
        listView.setEmptyView(layout.findViewById(R.id.evaluate_empty));
        listView.setAdapter(adapter);
        // Spaces are trimmed before the check in addComment, so text made only of spaces counts as
        // empty.
        layout.findViewById(R.id.evaluate_send).setOnClickListener(v -> addComment(editText.getText().toString().trim()));
        getCommentList();
    }

    private void getCommentList() {
        Map<String, String> params = new HashMap<>();
        params.put("CourseId", courseId);
        params.put("Page", "1");
        params.put("Rows", "100");
        // Asks for the first page with up to 100 rows; later comments are never loaded.
        request(Constants.GETCOURSECOMMENTLIST, params, reply -> {
            JSONArray list = reply.getJSONObject("Data").getJSONArray("List");
            // The list is cleared only after a good reply, so a failed reload leaves the current
            // list on screen.
            comments.clear();
            for (int i = 0; i < list.length(); i++) {
                comments.add(list.getJSONObject(i));
            }
            adapter.notifyDataSetChanged();
        });
    }

    private void addComment(String content) {
        // Stops here without sending a request.
        if (content.isEmpty()) {
            ToastUtil.showToast("请输入评论内容");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("CourseId", courseId);
        params.put("Content", content);
        request(Constants.ADDCOURSECOMMENT, params, reply -> {
            // Clears the input box only after the server accepts the comment, so a failed send
            // keeps the text for another try.
            editText.setText("");
            ToastUtil.showToast("评论成功");
            getCommentList();
        });
    }

    private void deleteComment(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("Id", id);
        request(Constants.DELCOURSECOMMENT, params, reply -> {
            ToastUtil.showToast("删除成功");
            getCommentList();
        });
    }

    /** Posts the request; Type 1 goes to onOk, 401 shows the logged-out dialog, others toast the Message. */
    private void request(String url, Map<String, String> params, final OnOk onOk) {
        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", User.getInstance().getSign() + "");
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder()
                .setUrl(url)
                .addHeads(heads)
                .addParams(params)
                .build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                JSONObject reply = new JSONObject(info.getRetDetail());
                // optString reads Type as text whether the server sends it as a number or a
                // string, so 1 and "1" are treated the same.
                String type = reply.optString("Type");
                if ("401".equals(type)) {
                    DialogShowUtils.showLoginOutDialog(activity);
                } else if ("1".equals(type)) {
                    onOk.run(reply);
                } else {
                    ToastUtil.showToast(reply.optString("Message"));
                }
            }

            @Override
            public void onFailure(HttpInfo info) {
                ToastUtil.showToast("网络请求失败");
            }
        });
    }
}
