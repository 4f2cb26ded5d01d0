package timers;

/**
 * State of one running notification timer. The timer service saves it as JSON into the action
 * value of the workflow step that started the timer, lists it to scripts, and hands it to
 * TimerEndActivity when the time is up.
 */
public class TimerDetails {
    private long duration;
    private String title;
    private int notification_id;
    private int job_id;
    private int workflow_id;
    private int trigger_workflow_id;
    private String message;
    private boolean count_down;
    private String state = "created";
    private String status;
    private int job_template_id;
    private int end_script_id;
    private String end_script_label;

    /**
     * workflowId is the step the timer reports to, triggerWorkflowId the step its notification
     * buttons open.
     */
    public TimerDetails(long duration, String title, int notificationId, int jobId, int workflowId,
                        int triggerWorkflowId, String message, boolean countDown) {
        this.duration = duration;
        this.title = title;
        this.notification_id = notificationId;
        this.job_id = jobId;
        this.workflow_id = workflowId;
        this.trigger_workflow_id = triggerWorkflowId;
        this.message = message;
        this.count_down = countDown;
    }

    public int getJobId() {
        return job_id;
    }

    public int getJobTemplateId() {
        return job_template_id;
    }

    public int getWorkflowId() {
        return workflow_id;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getEndScriptId() {
        return end_script_id;
    }

    public String getEndScriptLabel() {
        return end_script_label;
    }
}
