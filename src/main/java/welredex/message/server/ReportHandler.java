package welredex.message.server;

/**
* Interface for receiving callbacks when a transaction report is being created.
* This is used for action threads generating reports based on information
* about the thread, its action, or resources related to the action context.
*/
public interface ReportHandler 
{
    /**
    * Called when a report event is being generated for the action
    * processed by some ActionThread, with the given status string
    * and detail string.
    */
    public void onReportEvent(
			ReportHelper reportHelper, String status, String detail);
}
