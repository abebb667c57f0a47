/*
 * Builds task-related requests to the server and returns each reply either as raw text or as an
 * object that fastjson parses into the caller's class. Every method fills RequestParams and posts
 * through BaseClient with an anonymous TextHttpResponseHandler that stores the status and body in
 * the shared static fields. It then reads those fields after post returns: code 0 becomes a
 * timeout TaskException, and a parse failure becomes resultIllegal. Six methods post to
 * /home/task/getUserTaskList and differ only in the queryType and orderState pair. Three write
 * through /home/task/dealtask, selected by operType, and two post to getTaskList paths. All
 * methods are static synchronized on the same class, so they run one at a time.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.veldetix.android.common.utils.Logger;
import org.veldetix.android.network.task.TaskException;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.BaseClient;

public class TaskClient {
    /**
     * Shared by every method here: onSuccess stores the HTTP status, and onFailure stores 0, the
     * failure marker.
     */
    static int responseCode;
    /**
     * Body of the latest reply from any method, read right after the request call to build the
     * result.
     */
    static String responseStr;

    /**
     * pageNo 1, pageSize 10 and queryType 0 are fixed strings, so only userId and token vary
     * between calls; the path also carries an index.php prefix that the other methods' paths lack.
     */
    public static synchronized <T> T getTaskList(String userId, String token, final Class<T> responseCls) throws TaskException {

        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("token", token);
        params.put("pageNo", "1");
        params.put("pageSize", "10");
        params.put("queryType", "0");

        BaseClient.post("/index.php/Home/Task/getTaskList", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
                // Failure keeps the body but drops statusCode and throwable, so every kind of
                // failed request ends as the same timeout error.
                responseCode = 0;
                responseStr = responseString;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                responseCode = statusCode;
                responseStr = responseString;
            }
        });
        // The fields are read as soon as BaseClient.post returns, so this sees whatever a callback
        // has stored by then; for example, onFailure leaves 0 and this throws timeout, while
        // onSuccess with 200 moves on to parsing.
        if (responseCode == 0) {
            throw new TaskException(TaskException.TaskError.timeout.toString());
        }
        try {
            // The check compares simple names, so String.class returns the stored body unchanged;
            // any other class is parsed by fastjson, for example a JSON object body into a bean
            // with matching setters.
            if (responseCls.getSimpleName().equals("String"))
                return (T) responseStr;
            else
                return JSON.parseObject(responseStr, responseCls);
        } catch (Exception e) {
            // Unlike the other methods, this one logs the exception through Logger instead of
            // printing its stack trace.
            Logger.i(e);
            throw new TaskException(TaskException.TaskError.resultIllegal.toString());
        }
    }

    /**
     * Identifies the task by taskId and taskDetailId, while cancelTaskBy and rateTaskBy send a
     * userTaskId, so the id a caller must supply depends on the operation.
     */
    public static synchronized <T> T joinTask(String taskId, String taskDetailId, String token, final Class<T> responseCls) throws TaskException {

        RequestParams params = new RequestParams();
        params.put("token", token);
        // operType 0 is the sign-up code in the list noted at cancelTaskBy; the int goes into
        // RequestParams and is sent as text.
        params.put("operType", 0);
        params.put("taskId", taskId);
        params.put("taskDetailId", taskDetailId);

        // Shares this endpoint with cancelTaskBy and rateTaskBy; only operType and the ids sent
        // with it tell the server which action to run.
        BaseClient.post("/home/task/dealtask", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
                responseCode = 0;
                responseStr = responseString;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                responseCode = statusCode;
                responseStr = responseString;
            }
        });

        if (responseCode == 0) {
            throw new TaskException(TaskException.TaskError.timeout.toString());
        }
        try {
            if(responseCls.getSimpleName().equals("String"))
                return (T) responseStr;
            else
                return JSON.parseObject(responseStr, responseCls);
        } catch (Exception e) {
            e.printStackTrace();
            throw new TaskException(TaskException.TaskError.resultIllegal.toString());
        }
    }


    /**
     * Sends queryType 0 with orderState -1, the value the inline comment marks as the plain task
     * query; getDoneTasks, getUnDoneTasks and getUnComTasks send this same request with orderState
     * 1, 0 and 2.
     */
    public static synchronized <T> T getTasks(String token, final Class<T> responseCls) throws TaskException {

        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("queryType", 0); //1:日程查询 0：我的任务查询
        params.put("orderState", -1);//0:待执行 1已完成 2:待评论,-1为任务查询

        BaseClient.post("/home/task/getUserTaskList", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
                responseCode = 0;
                responseStr = responseString;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                responseCode = statusCode;
                responseStr = responseString;
            }
        });

        if (responseCode == 0) {
            throw new TaskException(TaskException.TaskError.timeout.toString());
        }
        try {
            if(responseCls.getSimpleName().equals("String"))
                return  (T) responseStr;
            else
                return JSON.parseObject(responseStr, responseCls);
        } catch (Exception e) {
            e.printStackTrace();
            throw new TaskException(TaskException.TaskError.resultIllegal.toString());
        }
    }

    /**
     * Same request as getTasks except orderState 1, the completed state in the inline codes.
     */
    public static synchronized <T> T getDoneTasks(String token, final Class<T> responseCls) throws TaskException {

        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("queryType", 0); //1:日程查询 0：我的任务查询
        params.put("orderState", 1);//0:待执行 1已完成 2:待评论,-1为任务查询

        BaseClient.post("/home/task/getUserTaskList", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
                responseCode = 0;
                responseStr = responseString;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                responseCode = statusCode;
                responseStr = responseString;
            }
        });

        if (responseCode == 0) {
            throw new TaskException(TaskException.TaskError.timeout.toString());
        }
        try {
            if(responseCls.getSimpleName().equals("String"))
                return (T) responseStr;
            else
                return JSON.parseObject(responseStr, responseCls);
        } catch (Exception e) {
            e.printStackTrace();
            throw new TaskException(TaskException.TaskError.resultIllegal.toString());
        }
    }

    /**
     * Same request as getTasks except orderState 0, the pending state in the inline codes.
     */
    public static synchronized <T> T getUnDoneTasks(String token, final Class<T> responseCls) throws TaskException {

        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("queryType", 0); //1:日程查询 0：我的任务查询
        params.put("orderState", 0);//0:待执行 1已完成 2:待评论,-1为任务查询

        BaseClient.post("/home/task/getUserTaskList", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
                responseCode = 0;
                responseStr = responseString;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                responseCode = statusCode;
                responseStr = responseString;
            }
        });

        if (responseCode == 0) {
            throw new TaskException(TaskException.TaskError.timeout.toString());
        }
        try {
            if(responseCls.getSimpleName().equals("String"))
                return  (T) responseStr;
            else
                return JSON.parseObject(responseStr, responseCls);
        } catch (Exception e) {
            e.printStackTrace();
            throw new TaskException(TaskException.TaskError.resultIllegal.toString());
        }
    }

    /**
     * Same request as getTasks except orderState 2, the awaiting-review state in the inline codes.
     */
    public static synchronized <T> T getUnComTasks(String token, final Class<T> responseCls) throws TaskException {

        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("queryType", 0); //1:日程查询 0：我的任务查询
        params.put("orderState", 2);//0:待执行 1已完成 2:待评论,-1为任务查询

        BaseClient.post("/home/task/getUserTaskList", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
                responseCode = 0;
                responseStr = responseString;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                responseCode = statusCode;
                responseStr = responseString;
            }
        });

        if (responseCode == 0) {
            throw new TaskException(TaskException.TaskError.timeout.toString());
        }
        try {
            if(responseCls.getSimpleName().equals("String"))
                return (T) responseStr;
            else
                return JSON.parseObject(responseStr, responseCls);
        } catch (Exception e) {
            e.printStackTrace();
            throw new TaskException(TaskException.TaskError.resultIllegal.toString());
        }
    }


    /**
     * Schedule query: queryType 1 with orderState 0 makes this getUnDoneTasks' request with the
     * schedule flag instead of the my-tasks flag.
     */
    public static synchronized <T> T getUnDoneCalender(String taskId, String taskDetailId, String token, final Class<T> responseCls) throws TaskException {

        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("queryType", 1); //1:日程查询 0：我的任务查询
        params.put("orderState", 0);//0:待执行 1已完成 2:待评论,-1为任务查询

        BaseClient.post("/home/task/getUserTaskList", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
                responseCode = 0;
                responseStr = responseString;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                responseCode = statusCode;
                responseStr = responseString;
            }
        });

        if (responseCode == 0) {
            throw new TaskException(TaskException.TaskError.timeout.toString());
        }
        try {
            if(responseCls.getSimpleName().equals("String"))
                return (T) responseStr;
            else
                return JSON.parseObject(responseStr, responseCls);
        } catch (Exception e) {
            e.printStackTrace();
            throw new TaskException(TaskException.TaskError.resultIllegal.toString());
        }
    }


    /**
     * Pairs the schedule flag, queryType 1, with the plain query code -1; it is the only method in
     * this class whose success callback logs the body.
     */
    public static synchronized <T> T getCalenders(String token, final Class<T> responseCls) throws TaskException {

        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("queryType", 1); //1:日程查询 0：我的任务查询
        params.put("orderState", -1);//0:待执行 1已完成 2:待评论,-1为任务查询

        BaseClient.post("/home/task/getUserTaskList", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
                responseCode = 0;
                responseStr = responseString;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                responseCode = statusCode;
                responseStr = responseString;
                Logger.i(responseString);
            }
        });

        if (responseCode == 0) {
            throw new TaskException(TaskException.TaskError.timeout.toString());
        }
        try {
            if(responseCls.getSimpleName().equals("String"))
                return  (T) responseStr;
            else
                return JSON.parseObject(responseStr, responseCls);
        } catch (Exception e) {
            e.printStackTrace();
            throw new TaskException(TaskException.TaskError.resultIllegal.toString());
        }
    }

    /**
     * Posts queryType 1 and a taskId to /home/task/getTaskList, a different path from the one
     * getTaskList uses, and returns the reply like the other methods.
     */
    public static synchronized <T> T getTaskBy(String token, String taskId, final Class<T> responseCls) throws TaskException {

        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("queryType", 1);
        params.put("taskId", taskId);
        BaseClient.post("/home/task/getTaskList", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
                responseCode = 0;
                responseStr = responseString;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                responseCode = statusCode;
                responseStr = responseString;
            }
        });
        if (responseCode == 0) {
            throw new TaskException(TaskException.TaskError.timeout.toString());
        }
        try {
            if(responseCls.getSimpleName().equals("String"))
                return  (T) responseStr;
            else
                return JSON.parseObject(responseStr, responseCls);
        } catch (Exception e) {
            e.printStackTrace();
            throw new TaskException(TaskException.TaskError.resultIllegal.toString());
        }
    }

    /**
     * Targets the user's task record by userTaskId and sends the cancel reason with it; operType 1
     * selects cancellation on the shared dealtask endpoint.
     */
    public static synchronized <T> T cancelTaskBy(String token, String userTaskId, String reason, final Class<T> responseCls) throws TaskException {

        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("operType", 1); //0:报名,1:取消报名, 2:完成评论
        params.put("userTaskId", userTaskId);
        params.put("cancelReason", reason);

        BaseClient.post("/home/task/dealtask", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
                responseCode = 0;
                responseStr = responseString;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                responseCode = statusCode;
                responseStr = responseString;
            }
        });
        if (responseCode == 0) {
            throw new TaskException(TaskException.TaskError.timeout.toString());
        }
        try {
            if(responseCls.getSimpleName().equals("String"))
                return (T) responseStr;
            else
                return JSON.parseObject(responseStr, responseCls);
        } catch (Exception e) {
            e.printStackTrace();
            throw new TaskException(TaskException.TaskError.resultIllegal.toString());
        }
    }

    /**
     * Submits a review with operType 2: evalLevel, evaluation and otherOpinion travel as strings
     * beside the userTaskId, and the reply is handled like every other method here.
     */
    public static synchronized <T> T rateTaskBy(String token, String userTaskId, String evalLevel, String evaluation, String otherOpinion, final Class<T> responseCls) throws TaskException {

        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("operType", 2); //0:报名,1:取消报名, 2:完成评论
        params.put("evalLevel", evalLevel);
        params.put("evaluation", evaluation);
        params.put("otherOpinion", otherOpinion);
        params.put("userTaskId", userTaskId);


        BaseClient.post("/home/task/dealtask", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
                responseCode = 0;
                responseStr = responseString;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                responseCode = statusCode;
                responseStr = responseString;
            }
        });
        if (responseCode == 0) {
            throw new TaskException(TaskException.TaskError.timeout.toString());
        }
        try {
            if(responseCls.getSimpleName().equals("String"))
                return (T) responseStr;
            else
                return JSON.parseObject(responseStr, responseCls);
        } catch (Exception e) {
            e.printStackTrace();
            throw new TaskException(TaskException.TaskError.resultIllegal.toString());
        }
    }
}
