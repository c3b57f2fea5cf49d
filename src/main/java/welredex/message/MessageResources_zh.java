/*
 * Supplies the Simplified Chinese text for every message key that this bundle translates, as one
 * fixed table of message entries. Callers reach the table only through getContents, which hands
 * back the static list built when the class is first initialised. Each entry pairs a translated
 * pattern with a key constant from MessageResources, so lookups by key go through whatever
 * matching DefaultResourceBundle does with the array. The entry's class (NoArgMessage,
 * OneArgMessage, TwoArgMessage or ThreeArgMessage) matches the count of numbered placeholders its
 * pattern uses, so a caller must pass that many arguments.
 */
package welredex.message;

import welredex.common.DefaultResourceBundle;

/**
 * Simplified Chinese message resources.
 */
public class MessageResources_zh extends DefaultResourceBundle {

    /**
     * Overrides the DefaultResourceBundle hook that hands the superclass its key-to-text entries.
     * It does no lookup or formatting itself; it only exposes the table below.
     */
    @Override
    public Resource[] getContents() {
	// Returns the same static array instance on every call rather than building a new one. Any
	// entry a caller changes inside it is therefore seen by every later caller of this bundle.
	return list;
    }

    public static final Resource[] list = {
	//UNLOCALIZED
	new OneArgMessage("{0}", MessageResources.UNLOCALIZED),
	
	//JAVA_VM_OUT_OF_MEMORY
	new NoArgMessage("Java VM 已抛出 OutOfMemoryError。通过 增大最大内存分配限制然后重新启动 Qanywhere 服务器 可能会解决此问题。例如，要将最大 内存分配大小设置为 512M，请在命令行中添加 以下内容: -sl java { -Xmx 512M }", MessageResources.JAVA_VM_OUT_OF_MEMORY),

	//UNDETERMINED_DBMS
	new NoArgMessage("无法确定统一数据库的 数据库服务商或版本。", MessageResources.UNDETERMINED_DBMS),

	//PROBLEM_DETERMINING_DBMS
	new OneArgMessage("确定统一数据库的 数据库服务商或版本时出现问题: {0}", MessageResources.PROBLEM_DETERMINING_DBMS),

	//UNSUPPORTED_DBMS
	new TwoArgMessage("该统一数据库服务商和/或版本 不受支持: {0} {1}", MessageResources.UNSUPPORTED_DBMS),

	//SCHEMA_PROBLEM
	new TwoArgMessage("数据库模式缺失或需要升级。 在需要的表 {0} 中检测到问题: {1}", MessageResources.SCHEMA_PROBLEM),

	//NATIVE_CONN_CLASS_NOT_SPECIFIED
	new NoArgMessage("无法构造本地连接: 未 指定本地连接类名", MessageResources.NATIVE_CONN_CLASS_NOT_SPECIFIED),

	//NATIVE_CONN_CLASS_NOT_FOUND
	new OneArgMessage("无法构造本地连接: 未 找到本地连接类: {0}", MessageResources.NATIVE_CONN_CLASS_NOT_FOUND),

	//NATIVE_CONN_CLASS_INSTANTIATION_PROBLEM
	new OneArgMessage("无法构造本地 连接: 实例化本地连接类时有问题: {0}", MessageResources.NATIVE_CONN_CLASS_INSTANTIATION_PROBLEM),

	//STARTING_GATEWAY
	new OneArgMessage("正在启动连接器 \"{0}\"", MessageResources.STARTING_GATEWAY),

	//STARTED_GATEWAY
	new OneArgMessage("连接器 \"{0}\" 已启动", MessageResources.STARTED_GATEWAY),

	//PAUSED_GATEWAY
	new OneArgMessage("连接器 \"{0}\" 暂停", MessageResources.PAUSED_GATEWAY),

	//RESUMED_GATEWAY
	new OneArgMessage("连接器 \"{0}\" 重新开始", MessageResources.RESUMED_GATEWAY),

	//CLOSED_GATEWAY
	new OneArgMessage("连接器 \"{0}\" 停止", MessageResources.CLOSED_GATEWAY),

	//GATEWAY_PARAMS_TITLE
	new OneArgMessage("用于连接器 \"{0}\" 的参数", MessageResources.GATEWAY_PARAMS_TITLE),

	//GATEWAY_PARAM
	new TwoArgMessage("\t{0}: {1}", MessageResources.GATEWAY_PARAM),

	//GW_INIT_PROB
	new OneArgMessage("初始化连接器 {0} 时有问题", MessageResources.GW_INIT_PROB),

	//SERVER_PROPS_FILE_NOT_FOUND
	new OneArgMessage("未找到服务器属性文件 {0}", MessageResources.SERVER_PROPS_FILE_NOT_FOUND),

	//PROBLEM_LOADING_SERVER_PROPS_FILE
	new TwoArgMessage("装载服务器属性文件 {0} 时有问题:     {1}", MessageResources.PROBLEM_LOADING_SERVER_PROPS_FILE),

	//SERVER_NOT_RUNNING_QANYWHERE
	new NoArgMessage("初始化装有 QAnywhere 的 Moblink 时发生问题。确保 在 Moblink 命令行中指定了 -m 标记。", MessageResources.SERVER_NOT_RUNNING_QANYWHERE),

	//CONNECTOR_PROPS_FILE_NOT_FOUND
	new OneArgMessage("未找到连接器属性文件 {0}", MessageResources.CONNECTOR_PROPS_FILE_NOT_FOUND),

	//PROBLEM_LOADING_CONNECTOR_PROPS_FILE
	new TwoArgMessage("装载连接器属性文件 {0} 时有问题:     {1}", MessageResources.PROBLEM_LOADING_CONNECTOR_PROPS_FILE),

	//XMIT_RULES_FILE_NOT_FOUND
	new OneArgMessage("未找到传输规则文件 {0}", MessageResources.XMIT_RULES_FILE_NOT_FOUND),

	//PROBLEM_LOADING_XMIT_RULES_FILE
	new TwoArgMessage("装载传输规则文件 {0} 时有问题:     {1}", MessageResources.PROBLEM_LOADING_XMIT_RULES_FILE),

	//PRIMARY_SERVER
	new OneArgMessage("该服务器已成为主服务器；正在打开 {0} 连接器。", MessageResources.PRIMARY_SERVER),

	//RECEIVED_MSG
	new TwoArgMessage("利用 QA 地址 \"{0}\" 接收的进来的消息。指派的 消息 ID {1}。", MessageResources.RECEIVED_MSG),

	//DELIVERING_MSG
	new TwoArgMessage("连接器正在发送消息: \"{0}\" 到 \"{1}\"", MessageResources.DELIVERING_MSG),

	//DELIVERED_MSG
	new OneArgMessage("连接器已将 ID 为 \"{0}\" 的消息发送出去", MessageResources.DELIVERED_MSG),

	//KILLING_MSG
	new OneArgMessage("正在将 ID 为 \"{0}\" 的消息添加到失效消息队列", MessageResources.KILLING_MSG),

	//QUEUING_FOR_RETRY
	new TwoArgMessage("正在将 ID 为 \"{0}\" 的消息排入队列以便重试，因为发送该消息时出现问题: {1}", MessageResources.QUEUING_FOR_RETRY),

	//TOO_MANY_RETRIES
	new TwoArgMessage("ID 为 \"{0}\" 的外发消息已超过最大重试次数，因为发送消息时出现问题: {1}", MessageResources.TOO_MANY_RETRIES),

	//INVALID_PROPERTY_VALUE
	new TwoArgMessage("组件属性 \"{0}\" 值有问题     \"{1}\"", MessageResources.INVALID_PROPERTY_VALUE),

	//INVALID_PROPERTY
	new OneArgMessage("组件属性 \"{0}\" 有问题", MessageResources.INVALID_PROPERTY),

	//RECEIVE_PROB
	new OneArgMessage("接收消息时有问题: {0}", MessageResources.RECEIVE_PROB),

	//SEND_PROB
	new OneArgMessage("发送消息时有问题: {0}", MessageResources.SEND_PROB),

	//INVALID_DEAD_MESSAGE_ADDR
	new TwoArgMessage("连接器属性 {1} 中指定的值 \"{0}\" 不是有效的 QAnywhere 地址。", MessageResources.INVALID_DEAD_MESSAGE_ADDR),

	//MSG_RECEIVE_CONFLICT
	new OneArgMessage("无法接收 ID 为 {0} 的消息 可能是因为另一个接收器正在处理该消息。", MessageResources.MSG_RECEIVE_CONFLICT),

	//PROBLEM_STOPPING_LIVE_CONNECTORS_TASK
	new NoArgMessage("停止连接器活动刷新任务时 发生问题。您应当重新启动 QAnywhere 服务器。", MessageResources.PROBLEM_STOPPING_LIVE_CONNECTORS_TASK),

	//CONNECTOR_LIVENESS_TS_READ_PROBLEM
	new TwoArgMessage("读取连接器 {0} 的活动信息时 发生问题: {1}", MessageResources.CONNECTOR_LIVENESS_TS_READ_PROBLEM),

	//REMOVING_DEAD_CONNECTOR_LIVENESS
	new TwoArgMessage("删除连接器 {0} 的活动数据时 发生问题。该连接器自 {1} 以来从未更新过活动数据。", MessageResources.REMOVING_DEAD_CONNECTOR_LIVENESS),

	//CONNECTOR_LIVENESS_CHANGE
	new OneArgMessage("连接器 {0} 的活动数据已更改。", MessageResources.CONNECTOR_LIVENESS_CHANGE),

	//CONNECTOR_LIVENESS_DATA
	new OneArgMessage("\t{0}", MessageResources.CONNECTOR_LIVENESS_DATA),

	//CONNECTOR_OUTBOUND_PROCESS_TIME
	new OneArgMessage("出站处理时间: {0} 毫秒。", MessageResources.CONNECTOR_OUTBOUND_PROCESS_TIME),

	//CONNECTOR_INBOUND_PROCESS_TIME
	new OneArgMessage("入站处理时间: {0} 毫秒。", MessageResources.CONNECTOR_INBOUND_PROCESS_TIME),

	//CONNECTOR_OUTBOUND_RUNTIME_ERROR
	new OneArgMessage("处理出站消息时 发生意外的运行时错误: {0}。", MessageResources.CONNECTOR_OUTBOUND_RUNTIME_ERROR),

	//PROBLEM_PROCESSING_OUTBOUND_MESSAGE
	new OneArgMessage("处理外发的消息时 发生常规问题: {0}", MessageResources.PROBLEM_PROCESSING_OUTBOUND_MESSAGE),

	//PROBLEM_DELETING_MESSAGES
	new OneArgMessage("删除消息时出现问题: {0}", MessageResources.PROBLEM_DELETING_MESSAGES),

	//OUTBOUND_ACK_PROBLEM
	new OneArgMessage("将成功发送的出站消息标记为成功发送时 出现问题。短暂延迟后 我们应重新尝试标记。问题的详细信息: {0}。", MessageResources.OUTBOUND_ACK_PROBLEM),

	//OUTBOUND_ACK_FAILURE
	new OneArgMessage("将成功发送的出站消息标记为成功发送时 出现问题。不再重新尝试标记。 这可能会导致稍后重新发送出站消息。 问题的详细信息: {0}。", MessageResources.OUTBOUND_ACK_FAILURE),

	//PROBLEM_MARKING_CONN_MSGS_SYNCED
	new OneArgMessage("将连接器引发消息的最终状态标记为 同步时发生问题: {0}", MessageResources.PROBLEM_MARKING_CONN_MSGS_SYNCED),

	//CONN_MSGS_SYNCED_TIME
	new OneArgMessage("将由连接器引发的消息标记为同步 时间: {0} 毫秒。", MessageResources.CONN_MSGS_SYNCED_TIME),

	//PENDING
	new NoArgMessage("待执行", MessageResources.PENDING),

	//RECEIVING
	new NoArgMessage("正在接收", MessageResources.RECEIVING),

	//EXPIRED
	new NoArgMessage("已到期", MessageResources.EXPIRED),

	//UNRECEIVABLE
	new NoArgMessage("无法收到", MessageResources.UNRECEIVABLE),

	//CANCELLED
	new NoArgMessage("已取消", MessageResources.CANCELLED),

	//RECEIVED
	new NoArgMessage("已接收", MessageResources.RECEIVED),

	//UNKNOWN_STATE
	new OneArgMessage("未知状态: {0}", MessageResources.UNKNOWN_STATE),

	//NATIVE_ADDR_NOT_SPECIFIED
	new NoArgMessage("消息缺少本地地址", MessageResources.NATIVE_ADDR_NOT_SPECIFIED),
	
	//MISSING_DEST_NAME
	new NoArgMessage("无法确定进来的本地消息中的 QA 地址", MessageResources.MISSING_DEST_NAME),
	
	//MALFORMED_MSG
	new NoArgMessage("进来的本地消息无法转换为 QA 消息", MessageResources.MALFORMED_MSG),
	
	//SEND_MSG_FAILED
	new NoArgMessage("进来的本地消息无法发送。", MessageResources.SEND_MSG_FAILED),
	
	//DB_OBJ_FLATTEN_PROB
	new TwoArgMessage("展平类 \"{1}\" 的对象 \"{0}\" 时有问题", MessageResources.DB_OBJ_FLATTEN_PROB),
	
	//DB_MSG_FLATTEN_PROB
	new OneArgMessage("展平消息内容时有问题: {0}", MessageResources.DB_MSG_FLATTEN_PROB),
	
	//DB_MSG_UNFLATTEN_PROB
	new OneArgMessage("取消展平消息内容时有问题: {0}", MessageResources.DB_MSG_UNFLATTEN_PROB),
	
	//MSG_PROP_PROB
	new TwoArgMessage("读取消息属性 \"{0}\" 时有问题: {1}", MessageResources.MSG_PROP_PROB),
	
	//CANCEL_MSG_PROB
	new NoArgMessage("取消消息时出错。无法取消一个已经被下载到它的接受者的消息，或者处在最终状态的消息。", MessageResources.CANCEL_MSG_PROB),
	
	//CONTENT_ALREADY_SET
	new NoArgMessage("内容已经被设置", MessageResources.CONTENT_ALREADY_SET),
	
	//CSR_INIT_FROM_DB_ERROR
	new OneArgMessage("无法初始化客户端状态请求。属性 {0} 缺失或为空。", MessageResources.CSR_INIT_FROM_DB_ERROR),

	//CSR_NO_CONNECTORS_SPECIFIED
	new NoArgMessage("无法初始化客户端状态请求，因为未指定使请求起作用所需的连接器。", MessageResources.CSR_NO_CONNECTORS_SPECIFIED),

	//CSR_INIT_REQUEST_ERROR
	new OneArgMessage("无法初始化请求，因为 发生了错误: {0}", MessageResources.CSR_INIT_REQUEST_ERROR),

	//CSR_STATE_CHANGE_MSG
	new NoArgMessage("连接器状态已更改。", MessageResources.CSR_STATE_CHANGE_MSG),

	//CSR_ERROR_MSG
	new OneArgMessage("发生了错误: {0}", MessageResources.CSR_ERROR_MSG),

	//CSR_UNKOWN_ERROR
	new NoArgMessage("出现了未知错误。", MessageResources.CSR_UNKOWN_ERROR),

	//MDR_INIT_FROM_DB_ERROR
	new OneArgMessage("无法初始化消息详细信息请求。属性 {0} 缺失或为空。", MessageResources.MDR_INIT_FROM_DB_ERROR),

	//SCHEDULE_REPORT_MSG
	new NoArgMessage("预定的报告", MessageResources.SCHEDULE_REPORT_MSG),

	//ONE_TIME_REPORT_MSG
	new NoArgMessage("以前的报告", MessageResources.ONE_TIME_REPORT_MSG),

	//MISSING_REPLY_ADDR
	new NoArgMessage("报告请求缺少回复地址。必须 设置 <replyAddr> 标记，或使用 ReplyTo 头文件属性。", MessageResources.MISSING_REPLY_ADDR),

	//MISSING_REQUEST_ID
	new NoArgMessage("报告请求缺少请求 ID。必须将 <RequestId> 标记设置为非空值。", MessageResources.MISSING_REQUEST_ID),

	//REPORT_SENT
	new OneArgMessage("已经将报告发送到 \"{0}\"", MessageResources.REPORT_SENT),

	//CANNOT_FIND_RECEIVE_DEST
	new OneArgMessage("无法在 JNDI 上下文中找到 JMS 目标 {0}", MessageResources.CANNOT_FIND_RECEIVE_DEST),

	//CANNOT_FIND_DEAD_MSG_DEST
	new OneArgMessage("无法在 JNDI 上下文中找到 JMS 目标 {0}", MessageResources.CANNOT_FIND_DEAD_MSG_DEST),

	//CANNOT_FIND_TOPIC_FACTORY
	new OneArgMessage("无法在 JNDI 上下文中找到 JMS 主题工厂 {0}", MessageResources.CANNOT_FIND_TOPIC_FACTORY),

	//CANNOT_FIND_QUEUE_FACTORY
	new OneArgMessage("无法在 JNDI 上下文中找到 JMS 队列工厂 {0}", MessageResources.CANNOT_FIND_QUEUE_FACTORY),

	//CANNOT_CREATE_DEST
	new OneArgMessage("无法连接到 JMS 目标 {0}: 没有 相应的连接工厂", MessageResources.CANNOT_CREATE_DEST),

	//JMS_INITIALIZATION_PROBLEM
	new OneArgMessage("完成 JMS 初始化时有问题: {0}", MessageResources.JMS_INITIALIZATION_PROBLEM),

	//JMS_SEND
	new OneArgMessage("正在将外部 JMS 消息发送到目标 {0}", MessageResources.JMS_SEND),

	//JMS_GW_MISSING_PROPS
	new TwoArgMessage("必须至少指定连接器属性 {0} 和 {1} 中的一个", MessageResources.JMS_GW_MISSING_PROPS),

	//JMS_GW_INIT_PROB
	new OneArgMessage("连接到外部 JMS 提供程序时 有问题: {0}", MessageResources.JMS_GW_INIT_PROB),

	//JMS_UNSUPPORTED_JMS_TYPE
	new OneArgMessage("不受支持的 JMS 消息类型: {0}", MessageResources.JMS_UNSUPPORTED_JMS_TYPE),

	//PROBLEM_EVALUATING_RULES_FOR_USER
	new TwoArgMessage("评估客户端 {0} 的传输规则时 有问题: {1}", MessageResources.PROBLEM_EVALUATING_RULES_FOR_USER),

	//EVALUATING_RULE
	new TwoArgMessage("正在评估客户端 {0} 的传输规则: {1}", MessageResources.EVALUATING_RULE),

	//NOTIFIER_MGR_INIT_PROB
	new OneArgMessage("初始化传输规则引擎时有问题: {0}", MessageResources.NOTIFIER_MGR_INIT_PROB),

	//USING_DEFAULT_XMIT_RULES
	new NoArgMessage("正在使用缺省传输规则。", MessageResources.USING_DEFAULT_XMIT_RULES),

	//NOTIFICATION_FOR_USER
	new OneArgMessage("正在添加客户端 {0} 的通知", MessageResources.NOTIFICATION_FOR_USER),

	//CLEARING_NOTIFICATION_FOR_USER
	new OneArgMessage("正在清除客户端 {0} 的通知", MessageResources.CLEARING_NOTIFICATION_FOR_USER),

	//PROBLEM_STAGING_MSGS
	new TwoArgMessage("对来自客户端 {0} 的消息进行分段时有问题: {1}", MessageResources.PROBLEM_STAGING_MSGS),

	//PROBLEM_STAGING_MSG
	new TwoArgMessage("对 ID 为 {0} 的消息进行分段时有问题: {1}", MessageResources.PROBLEM_STAGING_MSG),

	//UNINITIALIZED_RULE_ENGINE
	new NoArgMessage("规则引擎未初始化", MessageResources.UNINITIALIZED_RULE_ENGINE),

	//PROP_REF_UNSUPPORTED
	new NoArgMessage("此 DBMS 不支持从规则引用消息 或全局属性", MessageResources.PROP_REF_UNSUPPORTED),

	//NOTIFIER_NOT_READY
	new NoArgMessage("QAnywhere 通告程序尚未准备好发送通知", MessageResources.NOTIFIER_NOT_READY),

	//FILTER_MESSAGES_TIME
	new OneArgMessage("下载准备时间: {0} 毫秒。", MessageResources.FILTER_MESSAGES_TIME),

	//FILTER_STATUS_TIME
	new OneArgMessage("下载状态准备时间: {0} 毫秒。", MessageResources.FILTER_STATUS_TIME),

	//UPLOAD_PROCESS_TIME
	new OneArgMessage("上载处理时间: {0} 毫秒。", MessageResources.UPLOAD_PROCESS_TIME),

	//MSG_CONF_TIME
	new OneArgMessage("下载确认时间: {0} 毫秒。", MessageResources.MSG_CONF_TIME),

	//DOWNLOAD_CLEANUP_TIME
	new OneArgMessage("下载清除时间: {0} 毫秒。", MessageResources.DOWNLOAD_CLEANUP_TIME),

	//MSG_EXPIRE_TIME
	new OneArgMessage("到期消息时间: {0} 毫秒。", MessageResources.MSG_EXPIRE_TIME),

	//DELIVERY_DELETE_TIME
	new OneArgMessage("删除传送时间: {0} 毫秒。", MessageResources.DELIVERY_DELETE_TIME),

	//MSG_DELETE_TIME
	new OneArgMessage("删除消息时间: {0} 毫秒。", MessageResources.MSG_DELETE_TIME),

	//MOVE_TO_ARCHIVE_TIME
	new OneArgMessage("将消息移动到档案时间:{0} 毫秒。", MessageResources.MOVE_TO_ARCHIVE_TIME),

	//NOTIFICATION_TIME
	new TwoArgMessage("客户端 {0} 的通知评估时间: {1} 毫秒。", MessageResources.NOTIFICATION_TIME),

	//UNEXPECTED_TOKEN
	new TwoArgMessage("表达式 {1} 中意外的标识 {0}", MessageResources.UNEXPECTED_TOKEN),

	//UNEXPECTED_EOI
	new OneArgMessage("表达式 {0} 中意外的输入结尾", MessageResources.UNEXPECTED_EOI),

	//UNTERMINATED_STR
	new OneArgMessage("表达式 {0} 中未终止的字符串", MessageResources.UNTERMINATED_STR),

	//UNTERMINATED_SECTION
	new NoArgMessage("INI 文件中未终止的部分。", MessageResources.UNTERMINATED_SECTION),

	//BAD_TIME
	new ThreeArgMessage("无法分析调度 {1} 中的时间 {0}。时间格式必须 与模式 {2} 匹配", MessageResources.BAD_TIME),

	//BAD_DATE
	new ThreeArgMessage("无法分析调度 {1} 中的日期 {0}。日期格式必须 与模式 {2} 匹配", MessageResources.BAD_DATE),

	//INVALID_FUNC_ARGS
	new OneArgMessage("函数 {0} 的无效参数", MessageResources.INVALID_FUNC_ARGS),

	//INVALID_ARITH_TYPE
	new OneArgMessage("表达式的类型不能用于算法 运算中: {0}", MessageResources.INVALID_ARITH_TYPE),
	
	//INVALID_BOOL_TYPE
	new OneArgMessage("表达式的类型不能用于布尔 运算中: {0}", MessageResources.INVALID_BOOL_TYPE),
	
	//TOTAL_MSGS_DELETED
	new OneArgMessage("删除的消息总数: {0}", MessageResources.TOTAL_MSGS_DELETED),
	
	//TOTAL_DELIVERY_DELETED
	new OneArgMessage("已删除的全部地址传送记录: {0}", MessageResources.TOTAL_DELIVERY_DELETED),
	
	//TOTAL_MSGS_EXPIRED
	new OneArgMessage("到期的消息总数: {0}", MessageResources.TOTAL_MSGS_EXPIRED),
	
	//RECEIPTS_SYNC_STAT_CHANGED
	new TwoArgMessage("用值 {1} 标记的 接收传输状态总数: {0}", MessageResources.RECEIPTS_SYNC_STAT_CHANGED),
	
	//MSGS_SYNC_STAT_CHANGED
	new TwoArgMessage("用值 {1} 标记的 消息传输状态总数: {0}", MessageResources.MSGS_SYNC_STAT_CHANGED),
	
	//MSG_SERVER_AUTH_MISSING
	new NoArgMessage("QAnywhere 服务器管理程序收到的消息 缺少验证属性 ias_ServerPassword 的值", MessageResources.MSG_SERVER_AUTH_MISSING),
	
	//MSG_SERVER_AUTH_FAILURE
	new NoArgMessage("QAnywhere 服务器管理程序收到的消息 未能通过验证。验证消息属性 ias_ServerPassword 必须与服务器属性 welredex.qa.server.password.e 匹配", MessageResources.MSG_SERVER_AUTH_FAILURE),
	
	//CONN_STOP_FAILURE_MISSING
	new OneArgMessage("停止连接器 {0} 的请求失败，因为 连接器尚未启动", MessageResources.CONN_STOP_FAILURE_MISSING),
	
	//RULES_RESTARTING
	new OneArgMessage("正在刷新用于客户端 {0} 的传输规则", MessageResources.RULES_RESTARTING),
	
	//PROBLEM_CREATING_XML_PARSER
	new OneArgMessage("无法创建服务器 XML 分析程序: {0}", MessageResources.PROBLEM_CREATING_XML_PARSER),
	
	//ML_STRM_VERSION_MISMATCH
	new TwoArgMessage("读取 Qanywhere 服务器流时有问题: 不支持的 流版本: {0}。支持的最高版本为 {1}。", MessageResources.ML_STRM_VERSION_MISMATCH),
	
	//ML_STRM_UNKNOWN_CMD
	new OneArgMessage("读取 Qanywhere 服务器流时有问题: 不支持的 命令: {0}", MessageResources.ML_STRM_UNKNOWN_CMD),
	
	//ML_STRM_UNEXPECTED_EOS
	new NoArgMessage("读取 Qanywhere 服务器流时有问题: 意外的 流结尾。", MessageResources.ML_STRM_UNEXPECTED_EOS),
	
	//ML_STRM_PROBLEM
	new OneArgMessage("读取 Qanywhere 服务器流时有问题: {0}。", MessageResources.ML_STRM_PROBLEM),
	
	//ML_STRM_SERVER_NOT_RUNNING
	new NoArgMessage("QAnywhere 服务器未运行。", MessageResources.ML_STRM_SERVER_NOT_RUNNING),
	
	//ML_STRM_SERVER_NOT_FOUND
	new OneArgMessage("未找到 QAnywhere 服务器: {0}。", MessageResources.ML_STRM_SERVER_NOT_FOUND),
	
	//ML_STRM_SERVER_PROBLEM
	new TwoArgMessage("访问 QAnywhere 服务器 {0} 时有问题: {1}", MessageResources.ML_STRM_SERVER_PROBLEM),
	
	//ML_STRM_CLIENT_PROBLEM
	new OneArgMessage("从客户端访问 QAnywhere 服务器时有问题: {0}", MessageResources.ML_STRM_CLIENT_PROBLEM),
	
	//ML_STRM_CONN_PROBLEM
	new OneArgMessage("请求的服务器更改成功，但是由于 联系服务器时出现问题，因此更改可能需几分钟 才生效。问题的详细信息如下: {0}", MessageResources.ML_STRM_CONN_PROBLEM),
	
	//TRIGGER_SEND_RECEIVE_PROBLEM
	new OneArgMessage("触发消息传输时 出现问题: {0}", MessageResources.TRIGGER_SEND_RECEIVE_PROBLEM),
	
	//GUI_SEND_MSG_PROBLEM
	new OneArgMessage("发送消息时出现问题: {0}", MessageResources.GUI_SEND_MSG_PROBLEM),
	
	//CLIENT_CREATE_PROBLEM
	new TwoArgMessage("创建客户端 {0} 时出现问题: {1}", MessageResources.CLIENT_CREATE_PROBLEM),
	
	//CLIENT_DELETE_PROBLEM
	new TwoArgMessage("删除客户端 {0} 时出现问题: {1}", MessageResources.CLIENT_DELETE_PROBLEM),
	
	//GROUP_MEMBER_FILTER_TIME
	new OneArgMessage("成员过滤器评估时间: {0} 毫秒。", MessageResources.GROUP_MEMBER_FILTER_TIME),
	
	//PROBLEM_EVALUATING_RULES_FOR_MEMBER
	new TwoArgMessage("评估成员 {0} 的过滤规则时 有问题: {1}", MessageResources.PROBLEM_EVALUATING_RULES_FOR_MEMBER),
	
	//WS_NOT_HTTP_OK
	new TwoArgMessage("在 \"{0}\" 的外部服务器未响应 HTTP 200 OK；实际响应为 \"{1}\"", MessageResources.WS_NOT_HTTP_OK),
	
	//WS_PROXY_NOT_HTTP_OK
	new TwoArgMessage("在 \"{0}\" 的代理服务器未响应 HTTP 200 OK；实际响应为 \"{1}\"", MessageResources.WS_PROXY_NOT_HTTP_OK),
	
	//WS_NO_REQUEST_ID
	new OneArgMessage("消息 ID 为 {0} 的进来的消息无 Web 服务请求 ID", MessageResources.WS_NO_REQUEST_ID),
	
	//WS_MISSING_REQUIRED_PROPERTY
	new OneArgMessage("Web 服务连接器缺少所需的属性 \"{0}\"", MessageResources.WS_MISSING_REQUIRED_PROPERTY),
	
	//WS_MALFORMED_URL
	new TwoArgMessage("无法分析 URL \"{0}\": {1}", MessageResources.WS_MALFORMED_URL),
	
	//WS_UNRECOGNIZED_SCHEME
	new OneArgMessage("Web 服务连接器无法理解 URL 方案 \"{0}\"", MessageResources.WS_UNRECOGNIZED_SCHEME),
	
	//WS_INVALID_LOG_LEVEL
	new OneArgMessage("无法理解日志级别 \"{0}\"；改用 2", MessageResources.WS_INVALID_LOG_LEVEL),
	
	//WS_STARTING_POST
	new OneArgMessage("正在启动 \"{0}\" 的 HTTP POST", MessageResources.WS_STARTING_POST),
	
	//WS_FINISHED_POST
	new OneArgMessage("已完成 \"{0}\" 的 HTTP POST", MessageResources.WS_FINISHED_POST),
	
	//WS_REDIRECT
	new TwoArgMessage("在 \"{0}\" 的 Web 服务给出了一个到 \"{1}\" 的重定向", MessageResources.WS_REDIRECT),
	
	//API_STORE_ALREADY_OPEN
	new NoArgMessage("QAManager 已打开。", MessageResources.API_STORE_ALREADY_OPEN),
	
	//API_NOT_OPEN_ERROR
	new NoArgMessage("QAManager 没有打开。", MessageResources.API_NOT_OPEN_ERROR),
	
	//API_INVALID_PROPERTY
	new OneArgMessage("指定了无效管理器配置属性: {0}", MessageResources.API_INVALID_PROPERTY),
	
	//API_MISSING_PROPERTY
	new OneArgMessage("缺少必需的管理器配置属性: {0}", MessageResources.API_MISSING_PROPERTY),
	
	//API_NO_DEST_ERROR
	new NoArgMessage("没有目标。", MessageResources.API_NO_DEST_ERROR),
	
	//API_INVALID_PROP_NAME
	new OneArgMessage("属性名称无效: {0}", MessageResources.API_INVALID_PROP_NAME),
	
	//API_OPEN_ERROR
	new NoArgMessage("打开到消息存储库的连接时出错。", MessageResources.API_OPEN_ERROR),
	
	//API_INIT_THREAD_ERROR
	new NoArgMessage("初始化后台线程时出错。", MessageResources.API_INIT_THREAD_ERROR),
	
	//API_MSG_ACKNOWLEDGE_ERROR
	new NoArgMessage("确认消息时出错。", MessageResources.API_MSG_ACKNOWLEDGE_ERROR),
	
	//API_MSG_RETRIEVE_ERROR
	new NoArgMessage("从消息存储库中检索消息时出错。", MessageResources.API_MSG_RETRIEVE_ERROR),
	
	//API_MSG_STORE_ERROR
	new NoArgMessage("将消息存储到消息存储库时出错。", MessageResources.API_MSG_STORE_ERROR),
	
	//API_PROP_RETRIEVE_ERROR
	new NoArgMessage("从消息存储库中检索属性时出错。", MessageResources.API_PROP_RETRIEVE_ERROR),
	
	//API_PROP_STORE_ERROR
	new NoArgMessage("将属性存储到消息存储库时出错。", MessageResources.API_PROP_STORE_ERROR),
	
	//API_GET_INIT_FILE_ERROR
	new NoArgMessage("无法访问客户端属性文件。", MessageResources.API_GET_INIT_FILE_ERROR),
	
	//API_ML_STRM_CONN_ERROR
	new NoArgMessage("无法与 MobiLink 服务器通信。请确保 MobiLink 协议 参数正确且 MobiLink 正在运行。", MessageResources.API_ML_STRM_CONN_ERROR),
	
	//DB_CONN_PROB
	new OneArgMessage("连接到对象存储库数据库时出现问题: {0}", MessageResources.DB_CONN_PROB),
	
	//OBJ_MOD_PROB
	new TwoArgMessage("执行 SQL 语句 \"{0}\" 时出现问题: {1}", MessageResources.OBJ_MOD_PROB),
	
	//OBJ_KEY_NOT_FOUND
	new OneArgMessage("找不到与密钥 \"{0}\" 对应的对象。 密钥无效或者对象到期", MessageResources.OBJ_KEY_NOT_FOUND),
	
	//PARAM_PROB
	new TwoArgMessage("存储库参数 {0} 有问题: {1}", MessageResources.PARAM_PROB),
	
	//BEAN_CREATE_PROB
	new TwoArgMessage("创建 Bean {0} 时出现问题: {1}", MessageResources.BEAN_CREATE_PROB),
	
	//BEAN_ACCESS_PROB
	new TwoArgMessage("访问 Bean {0} 时出现问题: {1}", MessageResources.BEAN_ACCESS_PROB),
    };
}
