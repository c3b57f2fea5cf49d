/*
 * Supplies French text for the program's log, error and status messages as a resource bundle built
 * on DefaultResourceBundle. A single static array pairs each French pattern with a key constant
 * from MessageResources, and getContents hands that array to the base class, which uses it to
 * resolve keys to text. The wrapper class of each entry states how many arguments its pattern
 * takes, from none up to three, and the placeholders {0}, {1} and {2} mark where those arguments
 * go. Accented characters are written as Java Unicode escapes, which the compiler turns into the
 * real characters, so the source file itself holds only ASCII.
 */
package welredex.message;

import welredex.common.DefaultResourceBundle;

/**
 * French version of message resources.
 */
public class MessageResources_fr extends DefaultResourceBundle
{
	/**
	 * Returns the resources of this bundle.
	 */
	public Resource[] getContents() {
		// Returns the static array itself rather than a copy, so every call yields the same array
		// object. A final field only fixes which array the field refers to, so a change to an
		// element made through this returned reference would be seen by every later caller.
		return list;
	}
	
	/**
	 * Each entry takes the French pattern first and the MessageResources key second, and its
	 * wrapper class matches the highest placeholder used. For example, BAD_TIME uses {0}, {1} and
	 * {2}, so it is a ThreeArgMessage, while PENDING has no placeholders and is a NoArgMessage. An
	 * entry for UNLOCALIZED, whose whole pattern is "{0}", passes its one argument through
	 * unchanged. In INVALID_PROPERTY_VALUE and RECEIPTS_SYNC_STAT_CHANGED, {1} appears before {0},
	 * so the second argument comes first in the French sentence. Keep this in mind when rewording:
	 * the argument order belongs to the key, not to the position of the placeholders in the text.
	 */
	public static final DefaultResourceBundle.Resource[] list = {
		new DefaultResourceBundle.OneArgMessage("{0}", MessageResources.UNLOCALIZED),

		new DefaultResourceBundle.NoArgMessage("La machine virtuelle Java a g\u00e9n\u00e9r\u00e9 une erreur de m\u00e9moire insuffisante. Red\u00e9marrez le serveur QAnywhere en allouant un espace m\u00e9moire maximal plus important. Par exemple, pour allouer un espace m\u00e9moire maximal de 512 Mo, saisissez les donn\u00e9es suivantes dans la ligne de commande : -sl java { -Xmx 512M }",
			MessageResources.JAVA_VM_OUT_OF_MEMORY),
		new DefaultResourceBundle.NoArgMessage("Impossible de d\u00e9terminer le fournisseur ou la version de base de donn\u00e9es de la base de donn\u00e9es consolid\u00e9e.", MessageResources.UNDETERMINED_DBMS),
		new DefaultResourceBundle.OneArgMessage("Un probl\u00e8me est survenu au moment de d\u00e9terminer le fournisseur ou la version de base de donn\u00e9es de la base de donn\u00e9es consolid\u00e9e : {0}", MessageResources.PROBLEM_DETERMINING_DBMS), 
		new DefaultResourceBundle.TwoArgMessage("Le fournisseur et/ou la version de la base de donn\u00e9es consolid\u00e9e ne sont pas support\u00e9s : {0} {1}", MessageResources.UNSUPPORTED_DBMS), 
		new DefaultResourceBundle.TwoArgMessage("Le sch\u00e9ma de la base de donn\u00e9es est manquant ou doit \u00eatre mis \u00e0 niveau. Le probl\u00e8me d\u00e9tect\u00e9 concerne la table requise {0} : {1}", MessageResources.SCHEMA_PROBLEM), 

		new DefaultResourceBundle.NoArgMessage("Impossible d'\u00e9tablir une connexion native : le nom de classe de connexion native n'est pas sp\u00e9cifi\u00e9", MessageResources.NATIVE_CONN_CLASS_NOT_SPECIFIED), 
		new DefaultResourceBundle.OneArgMessage("Impossible d'\u00e9tablir une connexion native : la classe de connexion native est introuvable : {0}", MessageResources.NATIVE_CONN_CLASS_NOT_FOUND), 
		new DefaultResourceBundle.OneArgMessage("Impossible d'\u00e9tablir une connexion native : un probl\u00e8me est survenu lors de l'instanciation de la classe de connexion native : {0}", MessageResources.NATIVE_CONN_CLASS_INSTANTIATION_PROBLEM), 

		new DefaultResourceBundle.OneArgMessage("D\u00e9marrage du connecteur \"{0}\"", MessageResources.STARTING_GATEWAY), 
		new DefaultResourceBundle.OneArgMessage("Le connecteur \"{0}\" a d\u00e9marr\u00e9", MessageResources.STARTED_GATEWAY), 
		new DefaultResourceBundle.OneArgMessage("Le connecteur \"{0}\" est suspendu", MessageResources.PAUSED_GATEWAY), 
		new DefaultResourceBundle.OneArgMessage("Le connecteur \"{0}\" est relanc\u00e9", MessageResources.RESUMED_GATEWAY), 
		new DefaultResourceBundle.OneArgMessage("Le connecteur \"{0}\" est arr\u00eat\u00e9", MessageResources.CLOSED_GATEWAY), 
		new DefaultResourceBundle.OneArgMessage("Param\u00e8tres du connecteur \"{0}\"", MessageResources.GATEWAY_PARAMS_TITLE), 
		new DefaultResourceBundle.TwoArgMessage("\t{0}: {1}", MessageResources.GATEWAY_PARAM), 
		new DefaultResourceBundle.OneArgMessage("Un probl\u00e8me est survenu lors de l'initialisation du connecteur {0}", MessageResources.GW_INIT_PROB), 

		new DefaultResourceBundle.OneArgMessage("Le fichier des propri\u00e9t\u00e9s de serveur {0} est introuvable", MessageResources.SERVER_PROPS_FILE_NOT_FOUND),
		new DefaultResourceBundle.TwoArgMessage("Probl\u00e8me de chargement du fichier des propri\u00e9t\u00e9s de serveur {0} : {1}", MessageResources.PROBLEM_LOADING_SERVER_PROPS_FILE),
		new DefaultResourceBundle.NoArgMessage("Probl\u00e8me d'initialisation de MobiLink avec QAnywhere. V\u00e9rifiez que l'indicateur -m est sp\u00e9cifi\u00e9 sur la ligne de commande de MobiLink.", MessageResources.SERVER_NOT_RUNNING_QANYWHERE),
		new DefaultResourceBundle.OneArgMessage("Le fichier des propri\u00e9t\u00e9s de connecteur {0} est introuvable", MessageResources.CONNECTOR_PROPS_FILE_NOT_FOUND),
		new DefaultResourceBundle.TwoArgMessage("Probl\u00e8me de chargement du fichier des propri\u00e9t\u00e9s de connecteur {0} : {1}", MessageResources.PROBLEM_LOADING_CONNECTOR_PROPS_FILE),

		new DefaultResourceBundle.OneArgMessage("Le fichier des r\u00e8gles de transmission {0} est introuvable", MessageResources.XMIT_RULES_FILE_NOT_FOUND),
		new DefaultResourceBundle.TwoArgMessage("Probl\u00e8me de chargement du fichier des r\u00e8gles de transmission {0} : {1}", MessageResources.PROBLEM_LOADING_XMIT_RULES_FILE),
		new DefaultResourceBundle.OneArgMessage("Ce serveur est devenu serveur primaire ; ouverture de {0} connecteurs.", MessageResources.PRIMARY_SERVER),
		new DefaultResourceBundle.TwoArgMessage("R\u00e9ception d'un message entrant avec l'adresse QA \"{0}\". ID de message {1} attribu\u00e9.", MessageResources.RECEIVED_MSG),
		new DefaultResourceBundle.TwoArgMessage("Envoi d'un message par le connecteur : \"{0}\" \u00e0 \"{1}\"", MessageResources.DELIVERING_MSG),
		new DefaultResourceBundle.OneArgMessage("Le connecteur a termin\u00e9 d'envoyer le message portant l'ID \"{0}\".", MessageResources.DELIVERED_MSG),

		new DefaultResourceBundle.OneArgMessage("Ajout du message portant l'ID \"{0}\" dans la file d'attente des messages hors service", MessageResources.KILLING_MSG),
		new DefaultResourceBundle.TwoArgMessage("Mise en file d'attente du message portant l'ID \"{0}\" en vue d'une nouvelle tentative suite \u00e0 un probl\u00e8me d'envoi du message : {1}", MessageResources.QUEUING_FOR_RETRY),
		new DefaultResourceBundle.TwoArgMessage("Le message sortant avec l'ID \"{0}\" a d\u00e9pass\u00e9 le nombre maximal de tentatives en raison d'un probl\u00e8me d'envoi du message : {1}", MessageResources.TOO_MANY_RETRIES),
		new DefaultResourceBundle.TwoArgMessage("Probl\u00e8me avec la valeur \"{1}\" de la propri\u00e9t\u00e9 de composant \"{0}\"", MessageResources.INVALID_PROPERTY_VALUE),
		new DefaultResourceBundle.OneArgMessage("Probl\u00e8me avec la propri\u00e9t\u00e9 de composant \"{0}\"", MessageResources.INVALID_PROPERTY),

		new DefaultResourceBundle.OneArgMessage("Probl\u00e8me de r\u00e9ception de message : {0}", MessageResources.RECEIVE_PROB),
		new DefaultResourceBundle.OneArgMessage("Probl\u00e8me d'envoi de message : {0}", MessageResources.SEND_PROB),
		new DefaultResourceBundle.TwoArgMessage("La valeur \"{0}\" indiqu\u00e9e dans la propri\u00e9t\u00e9 du connecteur {1} n'est pas une adresse QAnywhere correcte.", MessageResources.INVALID_DEAD_MESSAGE_ADDR),
		new DefaultResourceBundle.OneArgMessage("La r\u00e9ception du message portant l'ID {0} a \u00e9chou\u00e9, probablement parce qu'un autre r\u00e9cepteur proc\u00e9dait \u00e0 son traitement.", MessageResources.MSG_RECEIVE_CONFLICT),
		new DefaultResourceBundle.NoArgMessage("Un probl\u00e8me est survenu pendant l'arr\u00eat de l'actualisation de l'activit\u00e9 du connecteur. Vous devez red\u00e9marrer le serveur QAnywhere.", MessageResources.PROBLEM_STOPPING_LIVE_CONNECTORS_TASK),

		new DefaultResourceBundle.TwoArgMessage("Un probl\u00e8me est survenu lors de la lecture des informations d'activit\u00e9 li\u00e9es au connecteur {0} : {1}", MessageResources.CONNECTOR_LIVENESS_TS_READ_PROBLEM),
		new DefaultResourceBundle.TwoArgMessage("Suppression des donn\u00e9es d'activit\u00e9 li\u00e9es au connecteur {0}. Le connecteur n'a pas mis \u00e0 jour ses donn\u00e9es d'activit\u00e9 depuis {1}.", MessageResources.REMOVING_DEAD_CONNECTOR_LIVENESS),
		new DefaultResourceBundle.OneArgMessage("Les donn\u00e9es d'activit\u00e9 du connecteur {0} ont chang\u00e9.", MessageResources.CONNECTOR_LIVENESS_CHANGE),
		new DefaultResourceBundle.OneArgMessage("\t{0}", MessageResources.CONNECTOR_LIVENESS_DATA),
		new DefaultResourceBundle.OneArgMessage("Dur\u00e9e du processus sortant : {0} ms.", MessageResources.CONNECTOR_OUTBOUND_PROCESS_TIME),

		new DefaultResourceBundle.OneArgMessage("Dur\u00e9e du processus entrant : {0} ms.", MessageResources.CONNECTOR_INBOUND_PROCESS_TIME),
		new DefaultResourceBundle.OneArgMessage("Une erreur d'ex\u00e9cution inattendue s'est produite lors du traitement du message sortant : {0}.", MessageResources.CONNECTOR_OUTBOUND_RUNTIME_ERROR),
		new DefaultResourceBundle.OneArgMessage("Un probl\u00e8me g\u00e9n\u00e9ral est survenu lors du traitement d'un message sortant : {0}", MessageResources.PROBLEM_PROCESSING_OUTBOUND_MESSAGE),
		new DefaultResourceBundle.OneArgMessage("Un probl\u00e8me est survenu lors de la suppression des messages : {0}", MessageResources.PROBLEM_DELETING_MESSAGES),
		new DefaultResourceBundle.OneArgMessage("Un probl\u00e8me est survenu au moment de marquer un message sortant r\u00e9ussi comme ayant \u00e9t\u00e9 envoy\u00e9 avec succ\u00e8s. Le marquage sera tent\u00e9 de nouveau dans un instant. D\u00e9tails du probl\u00e8me : {0}.", MessageResources.OUTBOUND_ACK_PROBLEM),

		new DefaultResourceBundle.OneArgMessage("Un probl\u00e8me est survenu au moment de marquer un message sortant dont l'envoi a r\u00e9ussi comme ayant \u00e9t\u00e9 envoy\u00e9 avec succ\u00e8s. Le marquage ne sera pas retent\u00e9. Ce message sortant pourrait \u00eatre renvoy\u00e9 ult\u00e9rieurement. D\u00e9tails du probl\u00e8me : {0}.", MessageResources.OUTBOUND_ACK_FAILURE),
		new DefaultResourceBundle.OneArgMessage("Un probl\u00e8me est survenu lors de l'attribution de l'\u00e9tat final Synchronis\u00e9 aux messages \u00e9mis par le connecteur : {0}", MessageResources.PROBLEM_MARKING_CONN_MSGS_SYNCED),
		new DefaultResourceBundle.OneArgMessage("D\u00e9lai d'attribution de l'\u00e9tat Synchronis\u00e9 aux messages \u00e9mis par le connecteur : {0} ms.", MessageResources.CONN_MSGS_SYNCED_TIME),

		/******* States **********/
		new DefaultResourceBundle.NoArgMessage("En attente", MessageResources.PENDING),
		new DefaultResourceBundle.NoArgMessage("R\u00e9ception en cours", MessageResources.RECEIVING),
		new DefaultResourceBundle.NoArgMessage("Expir\u00e9", MessageResources.EXPIRED),
		new DefaultResourceBundle.NoArgMessage("R\u00e9ception impossible", MessageResources.UNRECEIVABLE),
		new DefaultResourceBundle.NoArgMessage("Annul\u00e9", MessageResources.CANCELLED),
		new DefaultResourceBundle.NoArgMessage("Re\u00e7u", MessageResources.RECEIVED),
		new DefaultResourceBundle.OneArgMessage("Etat inconnu : {0}", MessageResources.UNKNOWN_STATE),
		new DefaultResourceBundle.NoArgMessage("Le message ne comporte pas d'adresse native", MessageResources.NATIVE_ADDR_NOT_SPECIFIED),
		new DefaultResourceBundle.NoArgMessage("Impossible de d\u00e9terminer l'adresse QA dans le message natif entrant", MessageResources.MISSING_DEST_NAME),
		new DefaultResourceBundle.NoArgMessage("Impossible de convertir le message natif entrant en message QA", MessageResources.MALFORMED_MSG),
		new DefaultResourceBundle.NoArgMessage("Impossible d'envoyer le message natif entrant.", MessageResources.SEND_MSG_FAILED),

		/* Persistent message store errors */
		new DefaultResourceBundle.TwoArgMessage("Probl\u00e8me de transformation de l'objet \"{0}\" de classe \"{1}\"", MessageResources.DB_OBJ_FLATTEN_PROB),
		new DefaultResourceBundle.OneArgMessage("Probl\u00e8me de transformation du contenu du message : {0}", MessageResources.DB_MSG_FLATTEN_PROB),
		new DefaultResourceBundle.OneArgMessage("Probl\u00e8me de non transformation du contenu du message : {0}", MessageResources.DB_MSG_UNFLATTEN_PROB),

		new DefaultResourceBundle.TwoArgMessage("Probl\u00e8me de lecture de la propri\u00e9t\u00e9 de message \"{0}\" : {1}", MessageResources.MSG_PROP_PROB),
		new DefaultResourceBundle.NoArgMessage("Erreur d'annulation de message. Il est impossible d'annuler un message d\u00e9j\u00e0 t\u00e9l\u00e9charg\u00e9 par ses destinataires ou dont l'\u00e9tat est final.", MessageResources.CANCEL_MSG_PROB),
		new DefaultResourceBundle.NoArgMessage("Contenu d\u00e9j\u00e0 d\u00e9fini", MessageResources.CONTENT_ALREADY_SET),

		/* Client state request errors */
		new DefaultResourceBundle.OneArgMessage("Impossible d'initialiser la demande d'\u00e9tat du client. La propri\u00e9t\u00e9 {0} est manquante ou vide.", MessageResources.CSR_INIT_FROM_DB_ERROR),
		new DefaultResourceBundle.NoArgMessage("Impossible d'initialiser le demande d'\u00e9tat du client car les connecteurs sur lesquels elle doit porter n'ont pas \u00e9t\u00e9 sp\u00e9cifi\u00e9s.", MessageResources.CSR_NO_CONNECTORS_SPECIFIED),
		new DefaultResourceBundle.OneArgMessage("La demande n'a pas pu \u00eatre initialis\u00e9e car une erreur s'est produite : {0}", MessageResources.CSR_INIT_REQUEST_ERROR),
		new DefaultResourceBundle.NoArgMessage("L'\u00e9tat du connecteur a chang\u00e9.", MessageResources.CSR_STATE_CHANGE_MSG),
		new DefaultResourceBundle.OneArgMessage("Une erreur s'est produite : {0}", MessageResources.CSR_ERROR_MSG),
		new DefaultResourceBundle.NoArgMessage("Une erreur inconnue s'est produite.", MessageResources.CSR_UNKOWN_ERROR),

		/* Message details report errors */
		new DefaultResourceBundle.OneArgMessage("Impossible d'initialiser la demande des d\u00e9tails du message. La propri\u00e9t\u00e9 {0} est manquante ou vide.", MessageResources.MDR_INIT_FROM_DB_ERROR),
		new DefaultResourceBundle.NoArgMessage("Rapport planifi\u00e9", MessageResources.SCHEDULE_REPORT_MSG),
		new DefaultResourceBundle.NoArgMessage("Rapport unique", MessageResources.ONE_TIME_REPORT_MSG),

		/* Report request receive errors */
		new DefaultResourceBundle.NoArgMessage("L'adresse de r\u00e9ponse est absente de la demande de rapport. Il faut soit d\u00e9finir la balise <replyAddr>, soit utiliser la propri\u00e9t\u00e9 d'en-t\u00eate ReplyTo.", MessageResources.MISSING_REPLY_ADDR),
		new DefaultResourceBundle.NoArgMessage("L'ID de demande est absent de la demande de rapport. Une valeur non vide doit \u00eatre attribu\u00e9e \u00e0 la balise <RequestId>.", MessageResources.MISSING_REQUEST_ID),

		/* Report request success */
		new DefaultResourceBundle.OneArgMessage("Un rapport a \u00e9t\u00e9 envoy\u00e9 \u00e0 \"{0}\".", MessageResources.REPORT_SENT),

		/* JMS gateway */
		new DefaultResourceBundle.OneArgMessage("La destination JMS {0} est introuvable dans le contexte JNDI.", MessageResources.CANNOT_FIND_RECEIVE_DEST),
		new DefaultResourceBundle.OneArgMessage("La destination JMS {0} est introuvable dans le contexte JNDI.", MessageResources.CANNOT_FIND_DEAD_MSG_DEST),
		new DefaultResourceBundle.OneArgMessage("L'usine de la rubrique JMS {0} est introuvable dans le contexte JNDI.", MessageResources.CANNOT_FIND_TOPIC_FACTORY),
		new DefaultResourceBundle.OneArgMessage("L'usine de la file d'attente JMS {0} est introuvable dans le contexte JNDI.", MessageResources.CANNOT_FIND_QUEUE_FACTORY),
		new DefaultResourceBundle.OneArgMessage("La connexion \u00e0 la destination JMS {0} n'a pas pu \u00eatre \u00e9tablie : aucune usine de connexion appropri\u00e9e", MessageResources.CANNOT_CREATE_DEST),
		new DefaultResourceBundle.OneArgMessage("Probl\u00e8me d'initialisation de JMS : {0}", MessageResources.JMS_INITIALIZATION_PROBLEM),
		new DefaultResourceBundle.OneArgMessage("Envoi d'un message JMS externe \u00e0 la destination {0}", MessageResources.JMS_SEND),
		new DefaultResourceBundle.TwoArgMessage("Au moins une des propri\u00e9t\u00e9s de connecteur {0} et {1} doit \u00eatre sp\u00e9cifi\u00e9e", MessageResources.JMS_GW_MISSING_PROPS),
		new DefaultResourceBundle.OneArgMessage("Un probl\u00e8me est survenu lors de la connexion au fournisseur JMS externe : {0}", MessageResources.JMS_GW_INIT_PROB),
		new DefaultResourceBundle.OneArgMessage("Type de message JMS non support\u00e9 : {0}", MessageResources.JMS_UNSUPPORTED_JMS_TYPE),
		new DefaultResourceBundle.TwoArgMessage("Probl\u00e8me d'\u00e9valuation des r\u00e8gles de transmission pour le client {0} : {1}", MessageResources.PROBLEM_EVALUATING_RULES_FOR_USER),
		new DefaultResourceBundle.TwoArgMessage("Evaluation de la r\u00e8gle de transmission pour l'utilisateur {0} : {1}", MessageResources.EVALUATING_RULE),
		new DefaultResourceBundle.OneArgMessage("Probl\u00e8me d'initialisation du moteur des r\u00e8gles de transmission : {0}", MessageResources.NOTIFIER_MGR_INIT_PROB),
		new DefaultResourceBundle.NoArgMessage("Utilisation des r\u00e8gles de transmission par d\u00e9faut.", MessageResources.USING_DEFAULT_XMIT_RULES),
		new DefaultResourceBundle.OneArgMessage("Ajout d'une notification pour le client {0}", MessageResources.NOTIFICATION_FOR_USER),
		new DefaultResourceBundle.OneArgMessage("Effacement de la notification pour le client {0}", MessageResources.CLEARING_NOTIFICATION_FOR_USER),
		new DefaultResourceBundle.TwoArgMessage("Probl\u00e8me de transfert de message \u00e0 partir du client {0} : {1}", MessageResources.PROBLEM_STAGING_MSGS),
		new DefaultResourceBundle.TwoArgMessage("Probl\u00e8me de transfert du message portant l'ID {0} : {1}", MessageResources.PROBLEM_STAGING_MSG),
		new DefaultResourceBundle.NoArgMessage("Le moteur de r\u00e8gles n'est pas initialis\u00e9", MessageResources.UNINITIALIZED_RULE_ENGINE),
		new DefaultResourceBundle.NoArgMessage("Ce SGBD ne prend pas en charge les r\u00e9f\u00e9rences aux propri\u00e9t\u00e9s de message ou globales depuis une r\u00e8gle", MessageResources.PROP_REF_UNSUPPORTED),
		new DefaultResourceBundle.NoArgMessage("La routine de notification QAnywhere n'est pas pr\u00eate \u00e0 envoyer des notifications", MessageResources.NOTIFIER_NOT_READY),
		new DefaultResourceBundle.OneArgMessage("Dur\u00e9e de pr\u00e9paration du transfert : {0} ms.", MessageResources.FILTER_MESSAGES_TIME),
		new DefaultResourceBundle.OneArgMessage("Dur\u00e9e de pr\u00e9paration de l'\u00e9tat du transfert : {0} ms.", MessageResources.FILTER_STATUS_TIME),
		new DefaultResourceBundle.OneArgMessage("Dur\u00e9e du processus de t\u00e9l\u00e9chargement : {0} ms.", MessageResources.UPLOAD_PROCESS_TIME),
		new DefaultResourceBundle.OneArgMessage("Dur\u00e9e de confirmation du transfert : {0} ms.", MessageResources.MSG_CONF_TIME),
		new DefaultResourceBundle.OneArgMessage("Dur\u00e9e de nettoyage du transfert : {0} ms.", MessageResources.DOWNLOAD_CLEANUP_TIME),

		new DefaultResourceBundle.OneArgMessage("Dur\u00e9e d'expiration des messages : {0} ms.", MessageResources.MSG_EXPIRE_TIME),
		new DefaultResourceBundle.OneArgMessage("Dur\u00e9e de suppression de la distribution : {0} ms.", MessageResources.DELIVERY_DELETE_TIME),
		new DefaultResourceBundle.OneArgMessage("Dur\u00e9e de suppression des messages : {0} ms.", MessageResources.MSG_DELETE_TIME),
		new DefaultResourceBundle.OneArgMessage("Dur\u00e9e d'archivage des messages : {0} ms.", MessageResources.MOVE_TO_ARCHIVE_TIME),
		new DefaultResourceBundle.TwoArgMessage("Dur\u00e9e d'\u00e9valuation de la notification pour le client {0} : {1} ms.", MessageResources.NOTIFICATION_TIME),

		new DefaultResourceBundle.TwoArgMessage("Jeton inattendu {0} dans l'expression {1}", MessageResources.UNEXPECTED_TOKEN),
		new DefaultResourceBundle.OneArgMessage("Fin d'entr\u00e9e inattendue dans l'expression {0}", MessageResources.UNEXPECTED_EOI),
		new DefaultResourceBundle.OneArgMessage("Cha\u00eene incompl\u00e8te dans l'expression {0}", MessageResources.UNTERMINATED_STR),
		new DefaultResourceBundle.NoArgMessage("Section incompl\u00e8te dans le fichier .INI.", MessageResources.UNTERMINATED_SECTION),

		new DefaultResourceBundle.ThreeArgMessage("Impossible d'analyser l'heure {0} dans la planification {1}. Le format d'heure doit correspondre au masque {2}.", MessageResources.BAD_TIME),
		new DefaultResourceBundle.ThreeArgMessage("Impossible d'analyser la date {0} dans la planification {1}. Le format de date doit correspondre au masque {2}.", MessageResources.BAD_DATE),
		new DefaultResourceBundle.OneArgMessage("Arguments incorrects pour la fonction {0}", MessageResources.INVALID_FUNC_ARGS),
		new DefaultResourceBundle.OneArgMessage("Ce type d'expression ne peut pas \u00eatre utilis\u00e9 dans une op\u00e9ration arithm\u00e9tique : {0}", MessageResources.INVALID_ARITH_TYPE),
		new DefaultResourceBundle.OneArgMessage("Ce type d'expression ne peut pas \u00eatre utilis\u00e9 dans une op\u00e9ration bool\u00e9enne : {0}", MessageResources.INVALID_BOOL_TYPE),

		new DefaultResourceBundle.OneArgMessage("Nombre total de messages supprim\u00e9s : {0}", MessageResources.TOTAL_MSGS_DELETED),
		new DefaultResourceBundle.OneArgMessage("Nombre total d'enregistrements de distribution adress\u00e9e supprim\u00e9s : {0}", MessageResources.TOTAL_DELIVERY_DELETED),
		new DefaultResourceBundle.OneArgMessage("Nombre total de messages ayant expir\u00e9 : {0}", MessageResources.TOTAL_MSGS_EXPIRED),
		new DefaultResourceBundle.TwoArgMessage("Nombre total d'\u00e9tats de transmissions re\u00e7ues marqu\u00e9s \u00e0 l'aide de la valeur {1} : {0}", MessageResources.RECEIPTS_SYNC_STAT_CHANGED),
		new DefaultResourceBundle.TwoArgMessage("Nombre total d'\u00e9tats de messages re\u00e7us marqu\u00e9s \u00e0 l'aide de la valeur {1} : {0}", MessageResources.MSGS_SYNC_STAT_CHANGED),

		new DefaultResourceBundle.NoArgMessage("Il manquait une valeur pour la propri\u00e9t\u00e9 d'authentification ias_ServerPassword dans le message re\u00e7u par le gestionnaire de serveur QAnywhere", MessageResources.MSG_SERVER_AUTH_MISSING),
		new DefaultResourceBundle.NoArgMessage("L'authentification du message re\u00e7u par le gestionnaire de serveur QAnywhere a \u00e9chou\u00e9. La propri\u00e9t\u00e9 du message d'authentification ias_ServerPassword doit correspondre \u00e0 la propri\u00e9t\u00e9 du serveur welredex.qa.server.password", MessageResources.MSG_SERVER_AUTH_FAILURE),
		new DefaultResourceBundle.OneArgMessage("La demande d'arr\u00eat du connecteur {0} a \u00e9chou\u00e9 parce que ce connecteur n'a pas \u00e9t\u00e9 d\u00e9marr\u00e9", MessageResources.CONN_STOP_FAILURE_MISSING),
		new DefaultResourceBundle.OneArgMessage("Les r\u00e8gles de transmission du client {0} sont en cours d'actualisation", MessageResources.RULES_RESTARTING),

		/* MobiLink stream errors */
		new DefaultResourceBundle.OneArgMessage("Impossible de cr\u00e9er l'analyseur XML du serveur : {0}", MessageResources.PROBLEM_CREATING_XML_PARSER),
		new DefaultResourceBundle.TwoArgMessage("Probl\u00e8me de lecture du flux du serveur QAnywhere : version de flux non support\u00e9e : {0}. La version support\u00e9e la plus \u00e9lev\u00e9e est {1}.", MessageResources.ML_STRM_VERSION_MISMATCH),
		new DefaultResourceBundle.OneArgMessage("Probl\u00e8me de lecture du flux du serveur QAnywhere : commande non support\u00e9e : {0}", MessageResources.ML_STRM_UNKNOWN_CMD),
		new DefaultResourceBundle.NoArgMessage("Probl\u00e8me de lecture du flux du serveur QAnywhere : fin de flux inattendue.", MessageResources.ML_STRM_UNEXPECTED_EOS),
		new DefaultResourceBundle.OneArgMessage("Probl\u00e8me de lecture du flux du serveur QAnywhere : {0}.", MessageResources.ML_STRM_PROBLEM),
		new DefaultResourceBundle.NoArgMessage("Le serveur QAnywhere n'est pas en cours d'ex\u00e9cution.", MessageResources.ML_STRM_SERVER_NOT_RUNNING),
		new DefaultResourceBundle.OneArgMessage("Serveur QAnywhere introuvable : {0}.", MessageResources.ML_STRM_SERVER_NOT_FOUND),
		new DefaultResourceBundle.TwoArgMessage("Probl\u00e8me d'acc\u00e8s au serveur QAnywhere {0} : {1}", MessageResources.ML_STRM_SERVER_PROBLEM),
		new DefaultResourceBundle.OneArgMessage("Probl\u00e8me d'acc\u00e8s au serveur QAnywhere depuis le client : {0}", MessageResources.ML_STRM_CLIENT_PROBLEM),
		new DefaultResourceBundle.OneArgMessage("Le changement de serveur a r\u00e9ussi mais ne prendra effet que dans quelques minutes car le contact avec le serveur n'a pas pu \u00eatre correctement \u00e9tabli. La raison du probl\u00e8me est la suivante : {0}", MessageResources.ML_STRM_CONN_PROBLEM),
		new DefaultResourceBundle.OneArgMessage("La transmission du message ne s'est pas d\u00e9clench\u00e9e correctement : {0}", MessageResources.TRIGGER_SEND_RECEIVE_PROBLEM),
		new DefaultResourceBundle.OneArgMessage("L'envoi du message ne s'est pas effectu\u00e9 correctement : {0}", MessageResources.GUI_SEND_MSG_PROBLEM),

		new DefaultResourceBundle.TwoArgMessage("La cr\u00e9ation du client {0} ne s'est pas d\u00e9roul\u00e9e correctement : {1}", MessageResources.CLIENT_CREATE_PROBLEM),
		new DefaultResourceBundle.TwoArgMessage("La suppression du client {0} ne s'est pas d\u00e9roul\u00e9e correctement : {1}", MessageResources.CLIENT_DELETE_PROBLEM),
		new DefaultResourceBundle.OneArgMessage("Dur\u00e9e d'\u00e9valuation du filtre du membre : {0} ms.", MessageResources.GROUP_MEMBER_FILTER_TIME),
		new DefaultResourceBundle.TwoArgMessage("Un probl\u00e8me est survenu lors de l'\u00e9valuation des r\u00e8gles de filtrage du membre {0} : {1}", MessageResources.PROBLEM_EVALUATING_RULES_FOR_MEMBER),
		new DefaultResourceBundle.TwoArgMessage("Le serveur externe \u00e0 ladresse \"{0}\" na pas r\u00e9pondu par le message HTTP 200 OK mais a renvoy\u00e9 la r\u00e9ponse \"{1}\".", MessageResources.WS_NOT_HTTP_OK),

		new DefaultResourceBundle.TwoArgMessage("Le serveur proxy \u00e0 ladresse \"{0}\" na pas r\u00e9pondu par le message HTTP 200 OK mais a renvoy\u00e9 la r\u00e9ponse \"{1}\".", MessageResources.WS_PROXY_NOT_HTTP_OK),
		new DefaultResourceBundle.OneArgMessage("Le message entrant portant l'ID {0} ne comporte aucun ID de demande de service Web.", MessageResources.WS_NO_REQUEST_ID),
		new DefaultResourceBundle.OneArgMessage("La propri\u00e9t\u00e9 requise \"{0}\" est absente du connecteur de services Web.", MessageResources.WS_MISSING_REQUIRED_PROPERTY),
		new DefaultResourceBundle.TwoArgMessage("LURL \"{0}\" na pas pu \u00eatre analys\u00e9e : {1}", MessageResources.WS_MALFORMED_URL),
		new DefaultResourceBundle.OneArgMessage("Le connecteur de services Web ne comprend pas le sch\u00e9ma d'URL \"{0}\".", MessageResources.WS_UNRECOGNIZED_SCHEME),
		new DefaultResourceBundle.OneArgMessage("Impossible de comprendre le niveau de consignation \"{0}\". Utilisation de 2 \u00e0 la place.", MessageResources.WS_INVALID_LOG_LEVEL),

		new DefaultResourceBundle.OneArgMessage("D\u00e9but de la demande HTTP POST \u00e0 \"{0}\"", MessageResources.WS_STARTING_POST),
		new DefaultResourceBundle.OneArgMessage("Fin de la demande HTTP POST \u00e0 \"{0}\"", MessageResources.WS_FINISHED_POST),
		new DefaultResourceBundle.TwoArgMessage("Le service Web \"{0}\" a effectu\u00e9 une redirection vers \"{1}\".", MessageResources.WS_REDIRECT),

		/* BackOffice API messages */
		new DefaultResourceBundle.NoArgMessage("QAManager est d\u00e9j\u00e0 ouvert.", MessageResources.API_STORE_ALREADY_OPEN),
		new DefaultResourceBundle.NoArgMessage("QAManager n'est pas ouvert.", MessageResources.API_NOT_OPEN_ERROR),
		new DefaultResourceBundle.OneArgMessage("Une propri\u00e9t\u00e9 de configuration incorrecte a \u00e9t\u00e9 sp\u00e9cifi\u00e9e pour le gestionnaire : {0}", MessageResources.API_INVALID_PROPERTY),
		new DefaultResourceBundle.OneArgMessage("Une propri\u00e9t\u00e9 de configuration du gestionnaire requise est manquante : {0}", MessageResources.API_MISSING_PROPERTY),
		new DefaultResourceBundle.NoArgMessage("Aucune destination.", MessageResources.API_NO_DEST_ERROR),

		new DefaultResourceBundle.OneArgMessage("Nom de propri\u00e9t\u00e9 incorrect : {0}", MessageResources.API_INVALID_PROP_NAME),
		new DefaultResourceBundle.NoArgMessage("Erreur d'ouverture de la connexion \u00e0 la base de messages.", MessageResources.API_OPEN_ERROR),
		new DefaultResourceBundle.NoArgMessage("Erreur d'initialisation du thread d'arri\u00e8re-plan.", MessageResources.API_INIT_THREAD_ERROR),
		new DefaultResourceBundle.NoArgMessage("Erreur d'accus\u00e9 de r\u00e9ception du message.", MessageResources.API_MSG_ACKNOWLEDGE_ERROR),
		new DefaultResourceBundle.NoArgMessage("Erreur d'extraction du message de la base de messages.", MessageResources.API_MSG_RETRIEVE_ERROR),
		new DefaultResourceBundle.NoArgMessage("Erreur de stockage du message dans la base de messages.", MessageResources.API_MSG_STORE_ERROR),
		new DefaultResourceBundle.NoArgMessage("Erreur d'extraction de la propri\u00e9t\u00e9 de la base de messages.", MessageResources.API_PROP_RETRIEVE_ERROR),
		new DefaultResourceBundle.NoArgMessage("Erreur de stockage de la propri\u00e9t\u00e9 dans la base de messages.", MessageResources.API_PROP_STORE_ERROR),
		new DefaultResourceBundle.NoArgMessage("Impossible d'acc\u00e9der au fichier de propri\u00e9t\u00e9s du client.", MessageResources.API_GET_INIT_FILE_ERROR),

		/* Enterprise adapter framework messages */
		new DefaultResourceBundle.NoArgMessage("Communication impossible avec le serveur MobiLink. Assurez-vous que les param\u00e8tres du protocole MobiLink sont corrects et que MobiLink est en cours d'ex\u00e9cution.", MessageResources.API_ML_STRM_CONN_ERROR),
		new DefaultResourceBundle.OneArgMessage("Un probl\u00e8me est survenu lors de la connexion \u00e0 la base de donn\u00e9es r\u00e9f\u00e9rentiel d\u2019objets : {0}", MessageResources.DB_CONN_PROB),
		new DefaultResourceBundle.TwoArgMessage("Un probl\u00e8me est survenu lors de l\u2019ex\u00e9cution de l\u2019instruction SQL \"{0}\" : {1}", MessageResources.OBJ_MOD_PROB),
		new DefaultResourceBundle.OneArgMessage("Aucun objet correspondant \u00e0 la cl\u00e9 \"{0}\" n\u2019a \u00e9t\u00e9 trouv\u00e9. Soit la cl\u00e9 est incorrecte, soit l\u2019objet n'est plus disponible", MessageResources.OBJ_KEY_NOT_FOUND),
		new DefaultResourceBundle.TwoArgMessage("Probl\u00e8me avec le param\u00e8tre r\u00e9f\u00e9rentiel {0} : {1}", MessageResources.PARAM_PROB),

		new DefaultResourceBundle.TwoArgMessage("Un probl\u00e8me est survenu \u00e0 la cr\u00e9ation du bean {0} : {1}", MessageResources.BEAN_CREATE_PROB),
		new DefaultResourceBundle.TwoArgMessage("Un probl\u00e8me est survenu lors de l\u2019acc\u00e8s au bean {0} : {1}", MessageResources.BEAN_ACCESS_PROB),
	};
}
