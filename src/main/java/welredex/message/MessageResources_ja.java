/*
 * Supplies Japanese text for the message keys declared in MessageResources, as one static table of
 * message objects that getContents hands out. Each entry pairs a Japanese pattern with a key
 * constant and is built as a NoArgMessage, OneArgMessage, TwoArgMessage or ThreeArgMessage. The
 * class suffix appears to match the number of brace placeholders its pattern uses: none, {0}, {0}
 * and {1}, or up to {2}. The table is filled once, when the class is initialized, so any call to
 * getContents after that sees the complete table.
 */
package welredex.message;

import welredex.common.DefaultResourceBundle;

/** message bundle for the message keys defined in {@link MessageResources}.
 */
public class MessageResources_ja extends DefaultResourceBundle {

    /**
     * Returns the table of Japanese entries for this bundle by handing back the static list field.
     * It does no lookup or filtering, so what callers receive depends only on the order and
     * contents written into list. Because list is built in a static initializer, it is already
     * filled by the time any instance method can run.
     */
    public Resource[] getContents() {
        // Returns the shared array itself, not a copy. The final modifier only stops the field
        // from being pointed at another array; its elements can still be replaced. A change made
        // to an element, whether through this return value or through the public field, is
        // therefore seen by every caller.
        return list;
    }
   
    /**
     * Each entry is a message object built from a Japanese pattern and the MessageResources key it
     * translates; the comment above each entry repeats that key's name. In each pattern the number
     * in braces is the argument index, not the order of the placeholders in the sentence. Japanese
     * word order often puts a later argument first. For example, UNEXPECTED_TOKEN reads "式 {1}
     * の予期しないトークン {0}", so arguments (token, expression) put the expression first.
     * INVALID_DEAD_MESSAGE_ADDR, DB_OBJ_FLATTEN_PROB and BAD_TIME also place {1} before {0}. Keep
     * the argument order the callers pass when editing these patterns. CANNOT_FIND_RECEIVE_DEST
     * and CANNOT_FIND_DEAD_MSG_DEST share identical text but stay separate entries under different
     * keys.
     */
    public static final Resource[] list = {

        // UNLOCALIZED
        new OneArgMessage("{0}", 
                          MessageResources.UNLOCALIZED),

        // JAVA_VM_OUT_OF_MEMORY
        new NoArgMessage("Java VM で OutOfMemoryError がスローされました。メモリ割り付けの最大サイズをより大きくして QAnywhere サーバーを再起動すると、この問題が解決する場合があります。たとえば、メモリ割り付けの最大サイズを 512M に設定するには、次の文字列をコマンドラインに追加します : -sl java { -Xmx 512M }",
                         MessageResources.JAVA_VM_OUT_OF_MEMORY),

        // UNDETERMINED_DBMS
        new NoArgMessage("統合データベースのデータベースベンダーまたはバージョンを判別できません。",
                         MessageResources.UNDETERMINED_DBMS),

        // PROBLEM_DETERMINING_DBMS
        new OneArgMessage("統合データベースのデータベースベンダーまたはバージョンの判別中に問題が発生しました : {0}",
                          MessageResources.PROBLEM_DETERMINING_DBMS),

        // UNSUPPORTED_DBMS
        new TwoArgMessage("統合データベースのベンダーかバージョンまたはその両方がサポートされていません : {0} {1}",
                          MessageResources.UNSUPPORTED_DBMS),

        // SCHEMA_PROBLEM
        new TwoArgMessage("データベーススキーマがないか、アップグレードする必要があります。検出された問題は、必須のテーブル {0} に関連します : {1}",
                          MessageResources.SCHEMA_PROBLEM),

        // NATIVE_CONN_CLASS_NOT_SPECIFIED
        new NoArgMessage("ネイティブ接続を確立できません : ネイティブ接続クラスの名前が指定されていません。", 
                         MessageResources.NATIVE_CONN_CLASS_NOT_SPECIFIED),

        // NATIVE_CONN_CLASS_NOT_FOUND
        new OneArgMessage("ネイティブ接続を確立できません : ネイティブ接続クラスが見つかりません : {0}",
                          MessageResources.NATIVE_CONN_CLASS_NOT_FOUND),

        // NATIVE_CONN_CLASS_INSTANTIATION_PROBLEM
        new OneArgMessage("ネイティブ接続を確立できません : ネイティブ接続クラスのインスタンス化に関する問題が発生しました : {0}",
                          MessageResources.NATIVE_CONN_CLASS_INSTANTIATION_PROBLEM),

        // STARTING_GATEWAY
        new OneArgMessage("コネクター \"{0}\" を起動します。",
                          MessageResources.STARTING_GATEWAY),

        // STARTED_GATEWAY
        new OneArgMessage("コネクター \"{0}\" が起動しました。",
                          MessageResources.STARTED_GATEWAY),

        // PAUSED_GATEWAY
        new OneArgMessage("コネクター \"{0}\" が一時停止しました。",
                          MessageResources.PAUSED_GATEWAY),

        // RESUMED_GATEWAY
        new OneArgMessage("コネクター \"{0}\" が再開しました。",
                          MessageResources.RESUMED_GATEWAY),

        // CLOSED_GATEWAY
        new OneArgMessage("コネクター \"{0}\" が停止しました。",
                          MessageResources.CLOSED_GATEWAY),

        // GATEWAY_PARAMS_TITLE
        new OneArgMessage("コネクター \"{0}\" のパラメーター",
                          MessageResources.GATEWAY_PARAMS_TITLE),

        // GATEWAY_PARAM
        new TwoArgMessage("\t{0} : {1}",
                          MessageResources.GATEWAY_PARAM),

        // GW_INIT_PROB
        new OneArgMessage("コネクター {0} の初期化に関する問題が発生しました。",
                          MessageResources.GW_INIT_PROB),

        // SERVER_PROPS_FILE_NOT_FOUND
        new OneArgMessage("サーバープロパティファイル {0} が見つかりません。", 
                          MessageResources.SERVER_PROPS_FILE_NOT_FOUND),

        // PROBLEM_LOADING_SERVER_PROPS_FILE
        new TwoArgMessage("サーバープロパティファイル {0} のロードに関する問題 : {1}", 
                          MessageResources.PROBLEM_LOADING_SERVER_PROPS_FILE),

        // SERVER_NOT_RUNNING_QANYWHERE
        new NoArgMessage("Mobile Link と QAnywhere との初期化に関する問題が発生しました。Mobile Link のコマンドラインで -m フラグが指定されていることを確認してください。", 
                          MessageResources.SERVER_NOT_RUNNING_QANYWHERE),

        // CONNECTOR_PROPS_FILE_NOT_FOUND
        new OneArgMessage("コネクタープロパティファイル {0} が見つかりません。",
                          MessageResources.CONNECTOR_PROPS_FILE_NOT_FOUND),

        // PROBLEM_LOADING_CONNECTOR_PROPS_FILE
        new TwoArgMessage("コネクタープロパティファイル {0} のロードに関する問題 : {1}",
                          MessageResources.PROBLEM_LOADING_CONNECTOR_PROPS_FILE),

        // XMIT_RULES_FILE_NOT_FOUND
        new OneArgMessage("転送ルールファイル {0} が見つかりません。", 
                          MessageResources.XMIT_RULES_FILE_NOT_FOUND),

        // PROBLEM_LOADING_XMIT_RULES_FILE
        new TwoArgMessage("転送ルールファイル {0} のロードに関する問題 : {1}",
                          MessageResources.PROBLEM_LOADING_XMIT_RULES_FILE),

        // PRIMARY_SERVER
        new OneArgMessage("このサーバーがプライマリサーバーになりました。{0} コネクターを開いています。",
                          MessageResources.PRIMARY_SERVER),

        // RECEIVED_MSG
        new TwoArgMessage("QA アドレス \"{0}\" の受信メッセージを受信しました。割り当てられたメッセージ ID {1}。", 
                          MessageResources.RECEIVED_MSG),

        // DELIVERING_MSG
        new TwoArgMessage("コネクターは、メッセージ \"{0}\" を \"{1}\" に送信しています。",
                          MessageResources.DELIVERING_MSG),

        // DELIVERED_MSG
        new OneArgMessage("コネクターは、ID \"{0}\" のメッセージの送信を終了しました。",
                          MessageResources.DELIVERED_MSG),

        // KILLING_MSG
        new OneArgMessage("ID \"{0}\" のメッセージを、dead になっているメッセージキューに追加しています。", 
                          MessageResources.KILLING_MSG),

        // QUEUING_FOR_RETRY
        new TwoArgMessage("次のメッセージの送信中に問題が発生したので、リトライするために ID \"{0}\"のメッセージをキューイングしています : {1}", 
                          MessageResources.QUEUING_FOR_RETRY),

        // TOO_MANY_RETRIES
        new TwoArgMessage("次のメッセージの送信中に問題が発生したので、ID \"{0}\" の出力メッセージはリトライ回数を超えました : {1}",
                          MessageResources.TOO_MANY_RETRIES),

        // INVALID_PROPERTY_VALUE
        new TwoArgMessage("コンポーネントのプロパティ \"{0}\" の値 \"{1}\" に関する問題",
                          MessageResources.INVALID_PROPERTY_VALUE),

        // INVALID_PROPERTY
        new OneArgMessage("コンポーネントのプロパティ \"{0}\" に関する問題",
                          MessageResources.INVALID_PROPERTY),

        // RECEIVE_PROB
        new OneArgMessage("メッセージの受信に関する問題 : {0}",
                          MessageResources.RECEIVE_PROB),

        // SEND_PROB
        new OneArgMessage("メッセージの送信に関する問題 : {0}",
                          MessageResources.SEND_PROB),

        // INVALID_DEAD_MESSAGE_ADDR
        new TwoArgMessage("コネクターのプロパティ {1} で指定された値 \"{0}\" は、有効な QAnywhere アドレスではありません。",
                          MessageResources.INVALID_DEAD_MESSAGE_ADDR),

        // MSG_RECEIVE_CONFLICT
        new OneArgMessage("ID {0} のメッセージは、おそらく別のレシーバーがメッセージを処理しているため、受信できませんでした。",
                          MessageResources.MSG_RECEIVE_CONFLICT),

        // PROBLEM_STOPPING_LIVE_CONNECTORS_TASK
        new NoArgMessage("コネクターの活性リフレッシュタスクの停止に関する問題が発生しました。QAnywhere サーバーを再起動してください。", 
                          MessageResources.PROBLEM_STOPPING_LIVE_CONNECTORS_TASK),

        // CONNECTOR_LIVENESS_TS_READ_PROBLEM
        new TwoArgMessage("コネクター {0} の活性情報の読み込みに関する問題が発生しました : {1}", 
                          MessageResources.CONNECTOR_LIVENESS_TS_READ_PROBLEM),

        // REMOVING_DEAD_CONNECTOR_LIVENESS
        new TwoArgMessage("コネクター {0} の活性データを削除します。コネクターは、{1} 以降、その活性データが更新されていません。",
                          MessageResources.REMOVING_DEAD_CONNECTOR_LIVENESS),

        // CONNECTOR_LIVENESS_CHANGE
        new OneArgMessage("コネクター {0} の活性データが変更されました。",
                          MessageResources.CONNECTOR_LIVENESS_CHANGE),

        // CONNECTOR_LIVENESS_DATA
        new OneArgMessage("\t{0}",
                          MessageResources.CONNECTOR_LIVENESS_DATA),

        // CONNECTOR_OUTBOUND_PROCESS_TIME
        new OneArgMessage("アウトバウンド処理時間 : {0} ミリ秒。",
                          MessageResources.CONNECTOR_OUTBOUND_PROCESS_TIME),

        // CONNECTOR_INBOUND_PROCESS_TIME
        new OneArgMessage("インバウンド処理時間 : {0} ミリ秒。",
                          MessageResources.CONNECTOR_INBOUND_PROCESS_TIME),

        // CONNECTOR_OUTBOUND_RUNTIME_ERROR
        new OneArgMessage("アウトバウンドメッセージの処理中に、予期しないランタイムエラーが発生しました : {0}", 
                          MessageResources.CONNECTOR_OUTBOUND_RUNTIME_ERROR),

        // PROBLEM_PROCESSING_OUTBOUND_MESSAGE
        new OneArgMessage("出力メッセージの処理中に一般的な問題が発生しました : {0}",
                          MessageResources.PROBLEM_PROCESSING_OUTBOUND_MESSAGE),

        // PROBLEM_DELETING_MESSAGES
        new OneArgMessage("メッセージの削除中に問題が発生しました : {0}",
                          MessageResources.PROBLEM_DELETING_MESSAGES),

        // OUTBOUND_ACK_PROBLEM
        new OneArgMessage("正常に送信されたアウトバウンドメッセージを正常に送信されたとマーク付けするときに問題が発生しました。しばらくしてからマーク付けが再試行されます。問題の詳細 : {0}",
                          MessageResources.OUTBOUND_ACK_PROBLEM),

        // OUTBOUND_ACK_FAILURE
        new OneArgMessage("正常に送信されたアウトバウンドメッセージを正常に送信されたとマーク付けするときに問題が発生しました。マーク付けはこれ以上再試行されません。このアウトバウンドメッセージは後で再送信される可能性があります。問題の詳細 : {0}",
                          MessageResources.OUTBOUND_ACK_FAILURE),

        // PROBLEM_MARKING_CONN_MSGS_SYNCED
        new OneArgMessage("コネクターで生成されたメッセージの最終ステータスを同期とマーク付けするときに問題が発生しました : {0}",
                          MessageResources.PROBLEM_MARKING_CONN_MSGS_SYNCED),

        // CONN_MSGS_SYNCED_TIME
        new OneArgMessage("コネクターで生成されたメッセージの最終ステータスを同期とマーク付けした処理時間 : {0} ミリ秒。",
                          MessageResources.CONN_MSGS_SYNCED_TIME),

        // PENDING
        new NoArgMessage("保留", MessageResources.PENDING),

        // RECEIVING
        new NoArgMessage("受信中", MessageResources.RECEIVING),

        // EXPIRED
        new NoArgMessage("失効", MessageResources.EXPIRED),

        // UNRECEIVABLE
        new NoArgMessage("受信不可", MessageResources.UNRECEIVABLE),

        // CANCELLED
        new NoArgMessage("キャンセル済み", MessageResources.CANCELLED),

        // RECEIVED
        new NoArgMessage("受信済み", MessageResources.RECEIVED),

        // UNKNOWN_STATE
        new OneArgMessage("不明な状態 : {0}", 
                          MessageResources.UNKNOWN_STATE),

        // NATIVE_ADDR_NOT_SPECIFIED
        new NoArgMessage("メッセージにネイティブアドレスがありません。",
                         MessageResources.NATIVE_ADDR_NOT_SPECIFIED),

        // MISSING_DEST_NAME
        new NoArgMessage("受信ネイティブメッセージの QA アドレスを確認できませんでした。",
                         MessageResources.MISSING_DEST_NAME),

        // MALFORMED_MSG
        new NoArgMessage("受信ネイティブメッセージを QA メッセージに変換できません。",
                         MessageResources.MALFORMED_MSG),

        // SEND_MSG_FAILED
        new NoArgMessage("受信ネイティブメッセージを送信できません。",
                         MessageResources.SEND_MSG_FAILED),

        // DB_OBJ_FLATTEN_PROB,
        new TwoArgMessage("クラス \"{1}\" のオブジェクト \"{0}\" のフラット化に関する問題",
                          MessageResources.DB_OBJ_FLATTEN_PROB),

        // DB_MSG_FLATTEN_PROB
        new OneArgMessage("メッセージの内容のフラット化に関する問題 : {0}",
                          MessageResources.DB_MSG_FLATTEN_PROB),

        // DB_MSG_UNFLATTEN_PROB
        new OneArgMessage("メッセージの内容の非フラット化に関する問題 : {0}",
                          MessageResources.DB_MSG_UNFLATTEN_PROB),

        // MSG_PROP_PROB
        new TwoArgMessage("メッセージのプロパティ \"{0}\" の読み込みに関する問題 : {1}",
                          MessageResources.MSG_PROP_PROB),

        // CANCEL_MSG_PROB
        new NoArgMessage("メッセージをキャンセル中にエラーが発生しました。受信者宛にすでにダウンロードされているメッセージまたは最終状態のメッセージはキャンセルできません。",
                         MessageResources.CANCEL_MSG_PROB),

        // CONTENT_ALREADY_SET,
        new NoArgMessage("内容はすでに設定されています。",
                         MessageResources.CONTENT_ALREADY_SET),

        // CSR_INIT_FROM_DB_ERROR
        new OneArgMessage("クライアントステータス要求を初期化できません。プロパティ {0} がないか、空です。",
                          MessageResources.CSR_INIT_FROM_DB_ERROR),

        // CSR_NO_CONNECTORS_SPECIFIED
        new NoArgMessage("要求を実行するコネクターが指定されていないので、クライアントステータス要求を初期化できません。",
                          MessageResources.CSR_NO_CONNECTORS_SPECIFIED),

        // CSR_INIT_REQUEST_ERROR
        new OneArgMessage("エラーが発生したので、要求を初期化できませんでした : {0}",
                          MessageResources.CSR_INIT_REQUEST_ERROR),

        // CSR_STATE_CHANGE_MSG
        new NoArgMessage("コネクターのステータスが変更されています。",
                          MessageResources.CSR_STATE_CHANGE_MSG),

        // CSR_ERROR_MSG
        new OneArgMessage("エラーが発生しました : {0}",
                          MessageResources.CSR_ERROR_MSG),

        // CSR_UNKOWN_ERROR
        new NoArgMessage("不明なエラーが発生しました。",
                         MessageResources.CSR_UNKOWN_ERROR),

        // MDR_INIT_FROM_DB_ERROR
        new OneArgMessage("メッセージの詳細要求を初期化できません。プロパティ {0} がないか、空です。",
                          MessageResources.MDR_INIT_FROM_DB_ERROR),
        // SCHEDULE_REPORT_MSG
        new NoArgMessage("スケジュール済みレポート",
                         MessageResources.SCHEDULE_REPORT_MSG),

        // ONE_TIME_REPORT_MSG
        new NoArgMessage("ワンタイムレポート",
                         MessageResources.ONE_TIME_REPORT_MSG),

        // MISSING_REPLY_ADDR
        new NoArgMessage("レポート要求に応答アドレスがありません。<replyAddr>タグを設定するか、ReplyTo ヘッダープロパティを使用してください。",
                         MessageResources.MISSING_REPLY_ADDR),

        // MISSING_REQUEST_ID,
        new NoArgMessage("レポート要求に要求 ID がありません。<RequestId> タグに空ではない値を設定する必要があります。",
                         MessageResources.MISSING_REQUEST_ID),
                
        // REPORT_SENT,
        new OneArgMessage("レポートは \"{0}\" に送信されました。",
                          MessageResources.REPORT_SENT),

        // CANNOT_FIND_RECEIVE_DEST
        new OneArgMessage("JNDI コンテキストに JMS の送信先 {0} が見つかりません。",
                          MessageResources.CANNOT_FIND_RECEIVE_DEST),

        // CANNOT_FIND_DEAD_MSG_DEST
        new OneArgMessage("JNDI コンテキストに JMS の送信先 {0} が見つかりません。",
                          MessageResources.CANNOT_FIND_DEAD_MSG_DEST),

        // CANNOT_FIND_TOPIC_FACTORY
        new OneArgMessage("JNDI コンテキストに JMS のトピックファクトリ {0} が見つかりません。",
                          MessageResources.CANNOT_FIND_TOPIC_FACTORY),

        // CANNOT_FIND_QUEUE_FACTORY
        new OneArgMessage("JNDI コンテキストに JMS のキューファクトリ {0} が見つかりません。",
                          MessageResources.CANNOT_FIND_QUEUE_FACTORY),

        // CANNOT_CREATE_DEST
        new OneArgMessage("JMS の送信先 {0} に接続できませんでした : 該当する接続ファクトリがありません。",
                          MessageResources.CANNOT_CREATE_DEST),

        // JMS_INITIALIZATION_PROBLEM
        new OneArgMessage("JMS の初期化の完了に関する問題 : {0}",
                          MessageResources.JMS_INITIALIZATION_PROBLEM),

        // JMS_SEND
        new OneArgMessage("外部 JMS メッセージを送信先 {0} に送信します。",
                          MessageResources.JMS_SEND),

        // JMS_GW_MISSING_PROPS
        new TwoArgMessage("コネクタープロパティ {0} と {1} のうち少なくとも 1 つを指定してください。",
                          MessageResources.JMS_GW_MISSING_PROPS),

        // JMS_GW_INIT_PROB
        new OneArgMessage("外部 JMS プロバイダーへの接続に関する問題が発生しました : {0}",
                          MessageResources.JMS_GW_INIT_PROB),

        // JMS_UNSUPPORTED_JMS_TYPE
        new OneArgMessage("JMS メッセージタイプがサポートされていません : {0}",
                          MessageResources.JMS_UNSUPPORTED_JMS_TYPE),

        // PROBLEM_EVALUATING_RULES_FOR_USER
        new TwoArgMessage("クライアント {0} の転送ルールの評価に関する問題 : {1}",
                          MessageResources.PROBLEM_EVALUATING_RULES_FOR_USER),

        // EVALUATING_RULE
        new TwoArgMessage("クライアント {0} の転送ルールを評価します : {1}",
                          MessageResources.EVALUATING_RULE),

        // NOTIFIER_MGR_INIT_PROB
        new OneArgMessage("転送ルールエンジンの初期化に関する問題 : {0}",
                          MessageResources.NOTIFIER_MGR_INIT_PROB),

        // USING_DEFAULT_XMIT_RULES
        new NoArgMessage("デフォルトの転送ルールを使用します。",
                         MessageResources.USING_DEFAULT_XMIT_RULES),

        // NOTIFICATION_FOR_USER
        new OneArgMessage("クライアント {0} の通知を追加します。",
                          MessageResources.NOTIFICATION_FOR_USER),

        // CLEARING_NOTIFICATION_FOR_USER
        new OneArgMessage("クライアント {0} の通知をクリアします。",
                          MessageResources.CLEARING_NOTIFICATION_FOR_USER),

        // PROBLEM_STAGING_MSGS
        new TwoArgMessage("クライアント {0} からのメッセージのステージングに関する問題 : {1}",
                          MessageResources.PROBLEM_STAGING_MSGS),

        // PROBLEM_STAGING_MSG
        new TwoArgMessage("ID {0} のメッセージのステージングに関する問題 : {1}",
                          MessageResources.PROBLEM_STAGING_MSG),

        // UNINITIALIZED_RULE_ENGINE
        new NoArgMessage("ルールエンジンが初期化されていません。",
                         MessageResources.UNINITIALIZED_RULE_ENGINE),

        // PROP_REF_UNSUPPORTED
        new NoArgMessage("この DBMS では、ルールからのメッセージまたはグローバルプロパティへの参照はサポートされていません。",
                         MessageResources.PROP_REF_UNSUPPORTED),

        // NOTIFIER_NOT_READY
        new NoArgMessage("QAnywhere Notifier は通知を送信できる状態ではありません。",
                         MessageResources.NOTIFIER_NOT_READY),

        // FILTER_MESSAGES_TIME
        new OneArgMessage("ダウンロード準備時間 : {0} ミリ秒。",
                          MessageResources.FILTER_MESSAGES_TIME),

        // FILTER_STATUS_TIME
        new OneArgMessage("ダウンロードステータス準備時間 : {0} ミリ秒。",
                          MessageResources.FILTER_STATUS_TIME),

        // UPLOAD_PROCESS_TIME
        new OneArgMessage("アップロード処理時間 : {0} ミリ秒。",
                          MessageResources.UPLOAD_PROCESS_TIME),

        // MSG_CONF_TIME
        new OneArgMessage("ダウンロード確認時間 : {0} ミリ秒。",
                          MessageResources.MSG_CONF_TIME),

        // DOWNLOAD_CLEANUP_TIME
        new OneArgMessage("ダウンロードクリーンアップ時間 : {0} ミリ秒。",
                          MessageResources.DOWNLOAD_CLEANUP_TIME),

        // MSG_EXPIRE_TIME
        new OneArgMessage("メッセージ失効時間 : {0} ミリ秒。",
                          MessageResources.MSG_EXPIRE_TIME),

        // DELIVERY_DELETE_TIME
        new OneArgMessage("配信削除時間 : {0} ミリ秒。",
                          MessageResources.DELIVERY_DELETE_TIME),

        // MSG_DELETE_TIME
        new OneArgMessage("メッセージ削除時間 : {0} ミリ秒。",
                          MessageResources.MSG_DELETE_TIME),
        
        // MOVE_TO_ARCHIVE_TIME
        new OneArgMessage("アーカイブへのメッセージ移動時間 : {0} ミリ秒。",
                          MessageResources.MOVE_TO_ARCHIVE_TIME),

        // NOTIFICATION_TIME
        new TwoArgMessage("クライアント {0} の通知評価時間 : {1} ミリ秒。",
                          MessageResources.NOTIFICATION_TIME),

        // UNEXPECTED_TOKEN
        new TwoArgMessage("式 {1} の予期しないトークン {0}",
                          MessageResources.UNEXPECTED_TOKEN),

        // UNEXPECTED_EOI
        new OneArgMessage("式 {0} の入力の予期しない終了",
                          MessageResources.UNEXPECTED_EOI),

        // UNTERMINATED_STR
        new OneArgMessage("式 {0} の完結していない文字列",
                          MessageResources.UNTERMINATED_STR),

        // UNTERMINATED_SECTION
        new NoArgMessage("INI ファイルに完結していないセクションがあります。",
                         MessageResources.UNTERMINATED_SECTION),

        // BAD_TIME
        new ThreeArgMessage("スケジュール {1} の時間 {0} は解析できません。時間形式はパターン {2} に一致する必要があります。",
                                   MessageResources.BAD_TIME),

        // BAD_DATE
        new ThreeArgMessage("スケジュール {1} の日付 {0} は解析できません。日付形式はパターン {2} に一致する必要があります。",
                                   MessageResources.BAD_DATE),

        // INVALID_FUNC_ARGS
        new OneArgMessage("関数 {0} の引数が無効です。",
                          MessageResources.INVALID_FUNC_ARGS),

        // INVALID_ARITH_TYPE
        new OneArgMessage("式のタイプは算術演算では使用できません : {0}",
                          MessageResources.INVALID_ARITH_TYPE),

        // INVALID_BOOL_TYPE
        new OneArgMessage("式のタイプはブール演算では使用できません : {0}",
                          MessageResources.INVALID_BOOL_TYPE),

        // TOTAL_MSGS_DELETED
        new OneArgMessage("削除されたメッセージの合計数 : {0}",
                          MessageResources.TOTAL_MSGS_DELETED),

        // TOTAL_DELIVERY_DELETED
        new OneArgMessage("削除された解決済み配信レコードの合計数 : {0}",
                          MessageResources.TOTAL_DELIVERY_DELETED),

        // TOTAL_MSGS_EXPIRED
        new OneArgMessage("有効期限が切れたメッセージの合計数 : {0}",
                          MessageResources.TOTAL_MSGS_EXPIRED),

        // RECEIPTS_SYNC_STAT_CHANGED
        new TwoArgMessage("値 {1} でマーク付けされた受信転送ステータスの合計数 : {0}",
                          MessageResources.RECEIPTS_SYNC_STAT_CHANGED),

        // MSGS_SYNC_STAT_CHANGED
        new TwoArgMessage("値 {1} でマーク付けされたメッセージ転送ステータスの合計数 : {0}",
                          MessageResources.MSGS_SYNC_STAT_CHANGED),

        // MSG_SERVER_AUTH_MISSING
        new NoArgMessage("QAnywhere Server Manager が受信したメッセージには、認証プロパティ ias_ServerPassword の値がありません。", 
                          MessageResources.MSG_SERVER_AUTH_MISSING),

        // MSG_SERVER_AUTH_FAILURE
        new NoArgMessage("QAnywhere Server Manager が受信したメッセージは認証されませんでした。認証メッセージプロパティ ias_ServerPassword は、サーバープロパティ welredex.qa.server.password.e に一致する必要があります。",
                          MessageResources.MSG_SERVER_AUTH_FAILURE),
 
        // CONN_STOP_FAILURE_MISSING
        new OneArgMessage("コネクター {0} を停止する要求は、コネクターが開始していないため、失敗しました。",
                          MessageResources.CONN_STOP_FAILURE_MISSING),

        // RULES_RESTARTING
        new OneArgMessage("クライアント {0} の転送ルールがリフレッシュされています。",
                          MessageResources.RULES_RESTARTING),

        // PROBLEM_CREATING_XML_PARSER
        new OneArgMessage("サーバー XML パーサーを作成できませんでした : {0}",
                          MessageResources.PROBLEM_CREATING_XML_PARSER),

        // ML_STRM_VERSION_MISMATCH
        new TwoArgMessage("QAnywhere サーバーストリームの読み込みに関する問題 : サポートされていないストリームバージョンです : {0}。サポートされている最新バージョンは {1} です。",
                          MessageResources.ML_STRM_VERSION_MISMATCH),

        // ML_STRM_UNKNOWN_CMD
        new OneArgMessage("QAnywhere サーバーストリームの読み込みに関する問題 : サポートされていないコマンドです : {0}",
                          MessageResources.ML_STRM_UNKNOWN_CMD),

        // ML_STRM_UNEXPECTED_EOS
        new NoArgMessage("QAnywhere サーバーストリームの読み込みに関する問題 : 予期しないストリームの終わりです。",
                         MessageResources.ML_STRM_UNEXPECTED_EOS),

        // ML_STRM_PROBLEM
        new OneArgMessage("QAnywhere サーバーストリームの読み込みに関する問題 : {0}。",
                          MessageResources.ML_STRM_PROBLEM),

        // ML_STRM_SERVER_NOT_RUNNING
        new NoArgMessage("QAnywhere サーバーが実行されていません。",
                         MessageResources.ML_STRM_SERVER_NOT_RUNNING),

        // ML_STRM_SERVER_NOT_FOUND
        new OneArgMessage("QAnywhere サーバーが見つかりません : {0}。",
                          MessageResources.ML_STRM_SERVER_NOT_FOUND),

        // ML_STRM_SERVER_PROBLEM
        new TwoArgMessage("QAnywhere サーバー {0} のアクセスに関する問題 : {1}",
                          MessageResources.ML_STRM_SERVER_PROBLEM),

        // ML_STRM_CLIENT_PROBLEM
        new OneArgMessage("クライアントから QAnywhere サーバーへのアクセスに関する問題 : {0}",
                          MessageResources.ML_STRM_CLIENT_PROBLEM),

        // ML_STRM_CONN_PROBLEM
        new OneArgMessage("要求したサーバーの変更は成功しましたが、サーバーへのアクセス中に問題が発生したので、変更が有効になるまで数分かかることがあります。問題の詳細は次のとおりです : {0}",
                          MessageResources.ML_STRM_CONN_PROBLEM),

        // TRIGGER_SEND_RECEIVE_PROBLEM
        new OneArgMessage("メッセージ転送のトリガー中に問題が発生しました : {0}",
                          MessageResources.TRIGGER_SEND_RECEIVE_PROBLEM),

        // GUI_SEND_MSG_PROBLEM
        new OneArgMessage("メッセージの送信中に問題が発生しました : {0}",
                          MessageResources.GUI_SEND_MSG_PROBLEM),

        // CLIENT_CREATE_PROBLEM
        new TwoArgMessage("クライアント {0} の作成中に問題が発生しました : {1}",
                          MessageResources.CLIENT_CREATE_PROBLEM),

        // CLIENT_DELETE_PROBLEM
        new TwoArgMessage("クライアント {0} の削除中に問題が発生しました : {1}",
                          MessageResources.CLIENT_DELETE_PROBLEM),

        // GROUP_MEMBER_FILTER_TIME
        new OneArgMessage("メンバーフィルター評価時間 : {0} ミリ秒。",
                          MessageResources.GROUP_MEMBER_FILTER_TIME),

        // PROBLEM_EVALUATING_RULES_FOR_MEMBER
        new TwoArgMessage("メンバー {0} のフィルタリングルールの評価中に問題が発生しました : {1}",
                          MessageResources.PROBLEM_EVALUATING_RULES_FOR_MEMBER), 

        // WS_NOT_HTTP_OK
        new TwoArgMessage("\"{0}\" の外部サーバーが HTTP 200 OK に応答しませんでした。実際の応答は \"{1}\" でした。",
                          MessageResources.WS_NOT_HTTP_OK),
        
        // WS_PROXY_NOT_HTTP_OK
        new TwoArgMessage("\"{0}\" のプロキシサーバーが HTTP 200 OK に応答しませんでした。実際の応答は \"{1}\" でした。",
                          MessageResources.WS_PROXY_NOT_HTTP_OK),
        
        // WS_NO_REQUEST_ID
        new OneArgMessage("メッセージ ID {0} の受信メッセージに、Web サービス要求 ID がありません。",
                          MessageResources.WS_NO_REQUEST_ID),       

        // WS_MISSING_REQUIRED_PROPERTY
        new OneArgMessage("Web サービスコネクターに、必須プロパティ \"{0}\" がありません。",
                          MessageResources.WS_MISSING_REQUIRED_PROPERTY),

        // WS_MALFORMED_URL
        new TwoArgMessage("URL \"{0}\" を解析できませんでした : {1}",
                          MessageResources.WS_MALFORMED_URL),

        // WS_UNRECOGNIZED_SCHEME
        
        new OneArgMessage("URL スキーマ \"{0}\" は、Web サービスコネクターで解釈されません。",
                          MessageResources.WS_UNRECOGNIZED_SCHEME), 
        
        // WS_INVALID_LOG_LEVEL
        new OneArgMessage("ログレベル \"{0}\" を解釈できませんでした。代わりにレベル 2 を使用します。",
                          MessageResources.WS_INVALID_LOG_LEVEL),

        // WS_STARTING_POST
        new OneArgMessage("\"{0}\" への HTTP POST を開始しています",
                          MessageResources.WS_STARTING_POST),
        
        // WS_FINISHED_POST
        new OneArgMessage("\"{0}\" への HTTP POST を終了しました",
                          MessageResources.WS_FINISHED_POST),  
        
        // WS_REDIRECT
        new TwoArgMessage("\"{0}\" の Web サービスは、\"{1}\" にリダイレクトされました。",
                          MessageResources.WS_REDIRECT),

        // API_STORE_ALREADY_OPEN
        new NoArgMessage("QAManager はすでに開いています。",
                         MessageResources.API_STORE_ALREADY_OPEN),

        // API_NOT_OPEN_ERROR
        new NoArgMessage("QAManager が開いていません。",
                          MessageResources.API_NOT_OPEN_ERROR),

        // API_INVALID_PROPERTY 
        new OneArgMessage("無効なマネージャー設定プロパティが指定されました : {0}",
                          MessageResources.API_INVALID_PROPERTY),

        // API_MISSING_PROPERTY
        new OneArgMessage("必須のマネージャー設定プロパティがありません : {0}",
                          MessageResources.API_MISSING_PROPERTY),

        // API_NO_DEST_ERROR
        new NoArgMessage("宛先がありません。",
                         MessageResources.API_NO_DEST_ERROR),

        // API_INVALID_PROP_NAME
        new OneArgMessage("プロパティ名が無効です : {0}",
                          MessageResources.API_INVALID_PROP_NAME),

        // API_OPEN_ERROR
        new NoArgMessage("メッセージストアへの接続を開くときにエラーが発生しました。",
                         MessageResources.API_OPEN_ERROR),

        // API_INIT_THREAD_ERROR         
        new NoArgMessage("バックグラウンドスレッドを初期化中にエラーが発生しました。",
                         MessageResources.API_INIT_THREAD_ERROR), 

        // API_MSG_ACKNOWLEDGE_ERROR      
        new NoArgMessage("メッセージの確認中にエラーが発生しました。",
                         MessageResources.API_MSG_ACKNOWLEDGE_ERROR),

        // API_MSG_RETRIEVE_ERROR 
        new NoArgMessage("メッセージストアからメッセージを取得中にエラーが発生しました。",
                         MessageResources.API_MSG_RETRIEVE_ERROR),    

        // API_MSG_STORE_ERROR 
        new NoArgMessage("メッセージをメッセージストアに格納中にエラーが発生しました。",
                         MessageResources.API_MSG_STORE_ERROR),    

        // API_PROP_RETRIEVE_ERROR
        new NoArgMessage("メッセージストアからプロパティを取得中にエラーが発生しました。",
                         MessageResources.API_PROP_RETRIEVE_ERROR), 

        // API_PROP_STORE_ERROR 
        new NoArgMessage("プロパティをメッセージストアに格納中にエラーが発生しました。",
                         MessageResources.API_PROP_STORE_ERROR),

        // API_GET_INIT_FILE_ERROR  
        new NoArgMessage("クライアントのプロパティファイルにアクセスできません。",  
                         MessageResources.API_GET_INIT_FILE_ERROR),

        // API_ML_STRM_CONN_ERROR  
        new NoArgMessage("Mobile Link サーバーと通信できませんでした。Mobile Link のプロトコルパラメーターが正しく、また Mobile Link が実行されていることを確認してください。",
                         MessageResources.API_ML_STRM_CONN_ERROR),

        // DB_CONN_PROB
        new OneArgMessage("オブジェクトレポジトリデータベースとの接続中に問題が発生しました : {0}",
                          MessageResources.DB_CONN_PROB),

        // OBJ_MOD_PROB
        new TwoArgMessage("SQL 文 \"{0}\" の実行中に問題が発生しました : {1}",
                          MessageResources.OBJ_MOD_PROB),

        // OBJ_KEY_NOT_FOUND
        new OneArgMessage("キー \"{0}\" に対応するオブジェクトが見つかりませんでした。キーが無効か、オブジェクトの有効期限が切れています",
                          MessageResources.OBJ_KEY_NOT_FOUND),

        // PARAM_PROB
        new TwoArgMessage("レポジトリパラメーター {0} に問題があります : {1}",
                          MessageResources.PARAM_PROB),

        // BEAN_CREATE_PROB
        new TwoArgMessage("Bean {0} の作成中に問題が発生しました : {1}",
                          MessageResources.BEAN_CREATE_PROB),

        // BEAN_ACCESS_PROB 
        new TwoArgMessage("Bean {0} へのアクセス中に問題が発生しました : {1}",
                          MessageResources.BEAN_ACCESS_PROB) };

}
