/*
 * Collects the keys looked up in the execution environment's Properties to choose database table
 * names and queue settings, plus a string default for most of them. Classes implement the
 * interface to use the names unqualified and pass a key together with its _DEFAULT to
 * Properties.getProperty, as PropertyRepositoryBean.initialize does, so an absent key yields the
 * default table name or setting.
 */
package welredex.message.repository;

public interface RepositoryConfigProperties
{
  /**
   * Keys naming database tables, all under welredex.qa.db.repository; each value is the table name
   * a repository uses, and the matching _DEFAULT below applies when the key is not set. Changing
   * one of these key strings means existing configuration entries under the old key no longer take
   * effect.
   */
  public final static String GLOBAL_PROP_REPOS_TABNAME                  = "welredex.qa.db.repository.globalprop";
  public final static String DEST_REPOS_TABNAME                         = "welredex.qa.db.repository.destination";
  public final static String SUBSCRIBER_REPOS_TABNAME                   = "welredex.qa.db.repository.subscriber";
  public final static String CLIENTID_REPOS_TABNAME                     = "welredex.qa.db.repository.clientid";
  public final static String MSG_REPOS_TABNAME                          = "welredex.qa.db.repository.message";
  public final static String MSG_ARCHIVE_REPOS_TABNAME                  = "welredex.qa.db.repository.messageArchive";
  public final static String MSG_PROP_REPOS_TABNAME                     = "welredex.qa.db.repository.msgprop";
  public final static String MSG_PROP_ARCHIVE_REPOS_TABNAME             = "welredex.qa.db.repository.msgpropArchive";
  public final static String MSGBODY_REPOS_TABNAME                      = "welredex.qa.db.repository.messagebody";
  public final static String MSGBODY_ARCHIVE_REPOS_TABNAME              = "welredex.qa.db.repository.messagebodyArchive";
  public final static String MSG_REPOS_CORRNAME                         = "welredex.qa.db.repository.messageCorrName";
  public final static String USER_REPOS_TABNAME                         = "welredex.qa.db.repository.userAddress";
  public final static String DELIVERY_REPOS_TABNAME                     = "welredex.qa.db.repository.delivery";
  public final static String DELIVERY_ARCHIVE_REPOS_TABNAME             = "welredex.qa.db.repository.deliveryArchive";
  public final static String MSG_STATUS_HISTORY_REPOS_TABNAME           = "welredex.qa.db.repository.statusHistory";
  public final static String MSG_STATUS_HISTORY_ARCHIVE_REPOS_TABNAME   = "welredex.qa.db.repository.statusHistoryArchive";
  public final static String CONTENT_REPOS_TABNAME                      = "welredex.qa.db.repository.content";
  public final static String NOTIFY_USER_REPOS_TABNAME                  = "welredex.qa.db.repository.notifyUser";
  public final static String MSG_STAGING_REPOS_TABNAME                  = "welredex.qa.db.repository.msgStaging";
  public final static String DELIVERY_STAGING_REPOS_TABNAME             = "welredex.qa.db.repository.deliveryStaging";
  public final static String STATUS_STAGING_REPOS_TABNAME               = "welredex.qa.db.repository.statusStaging";

  /**
   * Keys for settings other than table names, under welredex.qa. Properties holds every value as a
   * string, so any numeric or boolean meaning is applied by whoever reads the value.
   */
  public final static String POLLING_INTERVAL                           = "welredex.qa.pollingFrequency";
  public final static String IS_REMOTE_CLIENT                           = "welredex.qa.db.isRemoteClient";
  public final static String MAX_ACK_RETRIES                            = "welredex.qa.maxAckRetries";
  public final static String SELECTOR_NAME_SPACE                        = "welredex.qa.selectorNameSpaceClass";
  public final static String ORIG_SEQNO                                 = "welredex.qa.originatorSeqNo";
  public final static String COMPRESSION_LEVEL                          = "welredex.qa.compressionLevel";
  public final static String SUPPORTS_NEW_CLIENTS_TEMP_TABLE            = "welredex.qa.db.supportsNewClientsTempTable";

  /**
   * Default table names, paired with the keys above by adding _DEFAULT to the key constant's name;
   * GLOBAL_PROP_REPOS_TABNAME_DEFAULT is the table PropertyRepositoryBean stores client properties
   * in when no other name is configured.
   */
  public final static String GLOBAL_PROP_REPOS_TABNAME_DEFAULT                 = "ml_qa_global_props";
  public final static String DEST_REPOS_TABNAME_DEFAULT                        = "DESTINATIONREPOSITORY";
  public final static String SUBSCRIBER_REPOS_TABNAME_DEFAULT                  = "SUBSCRIBERREPOSITORY";
  public final static String CLIENTID_REPOS_TABNAME_DEFAULT                    = "CLIENTIDREPOSITORY";
  public final static String MSG_REPOS_TABNAME_DEFAULT                         = "ml_qa_messages";
  public final static String MSG_ARCHIVE_REPOS_TABNAME_DEFAULT                 = "ml_qa_messages_archive";
  public final static String MSG_PROP_REPOS_TABNAME_DEFAULT                    = "ml_qa_repository_props";
  public final static String MSG_PROP_ARCHIVE_REPOS_TABNAME_DEFAULT            = "ml_qa_repository_props_archive";
  public final static String MSGBODY_REPOS_TABNAME_DEFAULT                     = "ml_qa_repository";
  public final static String MSGBODY_ARCHIVE_REPOS_TABNAME_DEFAULT             = "ml_qa_repository_archive";
  /**
   * Same string as MSG_REPOS_TABNAME_DEFAULT, so falling back through either constant yields
   * ml_qa_messages.
   */
  public final static String MSG_REPOS_CORRNAME_DEFAULT                        = "ml_qa_messages";
  public final static String USER_REPOS_TABNAME_DEFAULT                        = "ml_listening";
  public final static String DELIVERY_REPOS_TABNAME_DEFAULT                    = "ml_qa_delivery";
  public final static String DELIVERY_ARCHIVE_REPOS_TABNAME_DEFAULT            = "ml_qa_delivery_archive";
  public final static String MSG_STATUS_HISTORY_REPOS_TABNAME_DEFAULT          = "ml_qa_status_history";
  public final static String MSG_STATUS_HISTORY_ARCHIVE_REPOS_TABNAME_DEFAULT  = "ml_qa_status_history_archive";
  public final static String CONTENT_REPOS_TABNAME_DEFAULT                     = "ml_qa_repository_content";
  public final static String NOTIFY_USER_REPOS_TABNAME_DEFAULT                 = "ml_qa_notifications";
  public final static String MSG_STAGING_REPOS_TABNAME_DEFAULT                 = "ml_qa_repository_staging";
  public final static String STATUS_STAGING_REPOS_TABNAME_DEFAULT              = "ml_qa_status_staging";

  /**
   * Setting defaults are strings as well, matching what Properties.getProperty returns: a reader
   * turns them into values itself, for example Integer.parseInt on "5000" gives 5000 and
   * Boolean.valueOf on "false" gives false.
   */
  public final static String MAX_ACK_RETRIES_DEFAULT          = "-1";
  public final static String SUPPORTS_NEW_CLIENTS_TEMP_TABLE_DEFAULT = "false";
  public final static String POLLING_INTERVAL_DEFAULT         = "5000";
  public final static String IS_REMOTE_CLIENT_DEFAULT         = "true";

  /**
   * ORIG_SEQNO and COMPRESSION_LEVEL both fall back to the string 0.
   */
  public final static String ORIG_SEQNO_DEFAULT               = "0";
  public final static String COMPRESSION_LEVEL_DEFAULT        = "0";

}
