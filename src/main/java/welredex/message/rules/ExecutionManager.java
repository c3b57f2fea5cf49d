/*
 * Builds, starts and stops the rule execution groups that evaluate message rules for each client.
 * The constructor reads its settings from the environment properties and creates the rule engines.
 * It then parses INI rule text from the given stream and from the property repository into groups,
 * adds the delete and archive groups, makes sure a default group exists, starts every group and
 * publishes itself in mgr. Groups live in ruleExecutionGroups, keyed by UserRuleGroupId. That map
 * is shared by the constructor, the new-user timer thread, the notification worker thread and
 * callers of processRulesFromRepository(String). A user with no rules of their own gets a group
 * copied from the default group through getRuleGroupId.
 */
package welredex.message.rules;

import welredex.common.ExecutionEnvironment;
import welredex.common.Logger;
import welredex.common.util.WorkQueue;
import welredex.message.MessageResources;
import welredex.message.connector.ConnectorRepository;
import welredex.message.ml.MobiLinkServerStreamHandler;
import welredex.message.repository.MessageEnvironment;
import welredex.message.repository.PropertyBean;
import welredex.message.repository.PropertyRepository;
import welredex.message.server.ServerConfigProperties;
import welredex.message.server.UserRepositoryBean;
import welredex.ml.script.UserListener;
import welredex.ml.script.UserListenerFactory;
import welredex.objrepos.ObjectRepositoryException;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * As a UserListenerFactory it hands out one MobiLinkServerStreamHandler per call; rule handling
 * itself stays in this class.
 */
public class ExecutionManager implements MessageResources.Keys, ServerConfigProperties, UserListenerFactory {

	public static final String STATUS_STAGING = "statusStaging";
	public static final String MSG_STAGING = "msgStaging";
	public static final String MSG_SYNC = "msgSync";
	
	/**
	 * Public so that ExecutionManagerTask can build new environments from the running manager's
	 * properties.
	 */
	public Properties props;
	public Logger logger;
	private int logLevel;

	private String deleteClient;
	private String archiveClient = "welredex.server.archiveRules";
	private String defaultRulesClient;

	public NotifierSQLRuleEngine notifierEngine;
	private NotificationQueue notificationQueue;
	
	private Vector userEngines;
	private Vector deleteEngines;
	private Vector archiveEngines;
	
	/**
	 * Wrapped with Collections.synchronizedMap, so single get and put calls are atomic, but
	 * iterating its values must hold the map's lock, as startAllRules and stopAllRules do.
	 */
	public Map ruleExecutionGroups = Collections.synchronizedMap(new HashMap());
	/**
	 * Set either when an INI section for defaultRulesClient is parsed or by
	 * createDefaultDefaultRulesClient; the constructor guarantees it is non-null before any group
	 * is started, and getRuleGroupId depends on that.
	 */
	DefaultRuleExecutionGroup defaultRuleExecutionGroup;
	
	Map satelliteGroups = Collections.synchronizedMap(new HashMap());
	
	/**
	 * Becomes true as soon as any section header or key line has been parsed, even if that rule is
	 * later dropped.
	 */
	private boolean hasProcessedRules;
	
	private Scheduler scheduler;
	private ConditionParser conditionParser;
	private ScheduleParser schedParser;
	
	/**
	 * Milliseconds; used as both the first delay and the repeat period of both timers.
	 */
	private long lookForNewUsersPeriod;
	
	private Timer ruleEvalTimer;
	private Timer statsLogTimer;
	private MessageEnvironment env;
	private boolean shutdown;
	
	private boolean disableNotifications;
	private boolean disableDeleteRules;
	
	public static ExecutionManager mgr;
	
	public ConnectorRepository connectors;
	
	public ExecutionManager(ExecutionEnvironment env, Reader rulesStream, ConnectorRepository connectors) throws RuleProcessingException, IOException, ObjectRepositoryException {
		this.env = new MessageEnvironment(env);
		this.props = env.getProperties();
		this.logger = env.getLogger();
		this.connectors = connectors;
		
		shutdown = false;
		this.notifierEngine = null;
		this.notificationQueue = null;
		
		// parse options
		this.deleteClient = props.getProperty("welredex.qa.server.deleteRulesClient", "welredex.server.deleteRules");
		this.defaultRulesClient = props.getProperty("welredex.qa.server.defaultRulesClient", "welredex.server.defaultClient");
		// Only the exact lowercase text "true" turns these switches on; "TRUE" or "yes" leave them
		// off.
		this.disableNotifications = props.getProperty("welredex.qa.server.disableNotifications", "false").equals("true");
		this.disableDeleteRules = props.getProperty("welredex.qa.server.disableDeleteRules", "false").equals("true");
		try {
			// Defaults to 2; debug memory statistics are logged only at level 4 or above, and a
			// non-numeric value aborts construction.
			this.logLevel = Integer.parseInt( props.getProperty("welredex.qa.server.logLevel", "2") );
		} catch (NumberFormatException initError) {
			throw new RuleProcessingException(initError);
		}

		try {
			// Defaults to 60000, so new users are looked for once a minute.
			this.lookForNewUsersPeriod = Long.parseLong(props.getProperty("welredex.qa.server.autoRulesEvaluationPeriod", "60000"));
		} catch (NumberFormatException initError) {
			throw new RuleProcessingException(INVALID_PROPERTY_VALUE.toString("welredex.qa.server.autoRulesEvaluationPeriod", props.getProperty("welredex.qa.server.autoRulesEvaluationPeriod", "60000")), initError);
		}

		String dateFormat = props.getProperty("welredex.qa.server.scheduleDateFormat", "yyyy-MM-dd");
		String timeFormat = props.getProperty("welredex.qa.server.scheduleTimeFormat", "HH:mm:ss");

		this.schedParser = new ScheduleParser(dateFormat, timeFormat);
		this.conditionParser = new ConditionParser();
		this.scheduler = new SchedulerTimer();
		// Both timers run on daemon threads, so they do not keep the JVM alive; ruleEvalTimer is
		// also handed to every rule group.
		this.ruleEvalTimer = new Timer(true);
		this.statsLogTimer = new Timer(true);

		// create ruleEngines
		this.userEngines = new Vector();
		
		// With notifications disabled, notifierEngine and notificationQueue stay null, which is
		// why triggerNotificationCheck and shutdown test the flag before touching the queue.
		if( !disableNotifications ) {
			this.notifierEngine = new NotifierSQLRuleEngine(env, connectors);
			this.userEngines.add(notifierEngine);
			this.notificationQueue= new NotificationQueue();
		}
		
		this.deleteEngines = new Vector();
		this.archiveEngines = new Vector();
		// With delete rules disabled these engine lists stay empty, and the delete and archive
		// groups are never built below.
		if( !disableDeleteRules ) {
			DeleteRuleEngine deleteEngine = new DeleteRuleEngine(env);
			this.deleteEngines.add(deleteEngine);

			ArchiveRuleEngine archiveEngine = new ArchiveRuleEngine(env);
			this.archiveEngines.add(archiveEngine);
		}
		
		// process rules from the given stream
		processRules(rulesStream);

		// process rules from the property repository
		processRulesFromRepository();
		
		// process delete rules
		if( !disableDeleteRules ) {
			// Runs after the stream and repository rules have been parsed, so a delete or archive
			// group defined there is reused and started instead of being built from defaults.
			try {
				initDeleteRulesEngine();
				initArchiveRulesEngine();
			} catch (INIParserException initError) {
				throw new RuleProcessingException(initError);
			}
		}
		
		// Needed before startAllRules and before getRuleGroupId, which copies this group for every
		// user who has no rules of their own.
		if( this.defaultRuleExecutionGroup == null) {
			createDefaultDefaultRulesClient();
		}

		// start rule execution groups
		startAllRules();

		// Published only after every group has started, so ExecutionManagerTask never sees a
		// manager that is only partly built.
		mgr = this;
		
		// periodically create default rule groups for new users
		final UserRepositoryBean userRepositoryBean = new UserRepositoryBean();
		userRepositoryBean.initialize( env );
		
		// On each tick every repository user without a group gets one through getRuleGroupId. All
		// errors are caught and logged because an exception escaping a java.util.Timer task would
		// end the timer thread and stop these checks.
		ruleEvalTimer.schedule(new TimerTask() {
			public void run() {
				try {
					for( Iterator it = userRepositoryBean.iterator(); it.hasNext(); ) {
						String user = (String) it.next();
						getRuleGroupId(user);
					}
				} catch (RuleProcessingException ruleError) {
					logger.error(ruleError);
				}
				catch (ObjectRepositoryException oreError) {
					logger.error(oreError);
				}
				catch (Throwable e) {
					logger.error("Exception in detect new users thread");
					logger.error(e);
				}
				
			}
		}, lookForNewUsersPeriod, lookForNewUsersPeriod);
		
		// generate debugging JVM memory statistics		
		statsLogTimer.schedule(new TimerTask() {
			// Scheduled at the same period as the new-user check, but it logs only when logLevel
			// is 4 or higher.
			public void run() {
				try {
					if (logLevel >= 4) {
						Runtime rt = Runtime.getRuntime();

						logger.debug("JVM free memory   : " + rt.freeMemory());
						logger.debug("JVM total memory  : " + rt.totalMemory());
						logger.debug("JVM maximum memory: " + rt.maxMemory());
					}
				}
				catch (Throwable e) {
					logger.error("Exception in JVM memory logging thread");
					logger.error(e);
				}
				
			}
		}, lookForNewUsersPeriod, lookForNewUsersPeriod);
	}
	
	/**
	 * The username is not used; each call returns a new handler bound to the given index.
	 */
	public UserListener allocUserListener(long index, String username) {
		return new MobiLinkServerStreamHandler(env, index);
	}

	/**
	 * The iterator is consumed later on the queue's worker thread, so it must stay valid after
	 * this call returns.
	 */
	public void triggerNotificationCheck(Iterator users) {
		if( disableNotifications ){
			return;
		}
		
		this.notificationQueue.enqueue(users);
	}

	/**
	 * The notification queue is stopped first so its worker does not evaluate groups while they
	 * are being stopped; then the timers and the scheduler are cancelled.
	 */
	public void shutdown() {
		this.shutdown = true;
		
		if( !disableNotifications ) {
			this.notificationQueue.stop();
		}
		
		this.stopAllRules();
		this.ruleEvalTimer.cancel();
		this.statsLogTimer.cancel();
		
		((SchedulerTimer)this.scheduler).cancel();
	}

	public boolean hasAnyRules() {
		return this.hasProcessedRules;
	}

	/**
	 * Copies the groups while holding the map lock, then starts them outside it, so no group's
	 * start runs under the shared lock.
	 */
	private void startAllRules() {
		Vector groups = new Vector();
		
		synchronized (this.ruleExecutionGroups) {
			groups.addAll( this.ruleExecutionGroups.values() );
		}
		
		for( Iterator it = groups.iterator(); it.hasNext(); ) {
			((RuleExecutionGroup)it.next()).start(env);
		}
	}

	private void stopAllRules() {
		Vector groups = new Vector();
		
		synchronized (this.ruleExecutionGroups) {
			groups.addAll(this.ruleExecutionGroups.values());
		}
		
		for( Iterator it = groups.iterator(); it.hasNext(); ) {
			((RuleExecutionGroup)it.next()).stop(env);
		}
	}
	
	/**
	 * Reloads one client's rules from the repository. For the delete client, a missing deleteRules
	 * property falls back to the built-in delete rules, so ini is never null there. For other
	 * clients, a missing rules property means the client reverts to default behaviour. For
	 * example, client "alice" with ini "auto = x > 1" is parsed as "[alice]\nauto = x > 1".
	 */
	public void processRulesFromRepository( String client ) throws IOException, RuleProcessingException, ObjectRepositoryException {
		String ini = null;
		
		PropertyRepository repos = new MessageEnvironment(env).getPropertyRepository();
		
		if( client.equals(deleteClient) ) {
			PropertyBean value = repos.getByName( client, "welredex.qa.server.deleteRules" );
			if( value == null ) {
				// fall back to the built-in delete rules
				ini = getDefaultDeleteRules();
			}
			else {
				ini = value.getValue();
			}
		}
		else {
			PropertyBean value = repos.getByName( client, "welredex.qa.server.rules" );
			if( value != null ) {
				ini = value.getValue();
			}
		}
		
		if( ini == null ) {
			// The default client is rebuilt as a new group with no rules, replacing the old entry
			// in the map, and then restarted.
			if( client.equalsIgnoreCase( this.defaultRulesClient ) ) {
				defaultRuleExecutionGroup.stop(env);
				createDefaultDefaultRulesClient();
				defaultRuleExecutionGroup.start(env);
			}
			else {
				final UserRuleGroupId ruleGroupId = new UserRuleGroupId(client);
				// The old group is removed and stopped before its replacement is copied from the
				// default group and started.
				final RuleExecutionGroup oldGroup = (RuleExecutionGroup) ruleExecutionGroups.remove(ruleGroupId);
				if( oldGroup != null ) {
					oldGroup.stop(env);
				}
				final RuleExecutionGroup defaultRuleGroup = this.defaultRuleExecutionGroup.createDefaultGroupForUser(ruleGroupId);
				defaultRuleGroup.accumulateRulesFor(MSG_STAGING);
				defaultRuleGroup.accumulateRulesFor(MSG_SYNC);
				defaultRuleGroup.accumulateRulesFor(STATUS_STAGING);
	            ruleExecutionGroups.put(ruleGroupId, defaultRuleGroup);
	            defaultRuleGroup.start(env);
			}
		}
		else {
			String rulesString = "[" + client + "]\n" + ini;
			final UserRuleGroupId ruleGroupId = new UserRuleGroupId(client);
			// Fetched before parsing because parsing the new section puts a new group under the
			// same id and would hide the old one, which then could not be stopped.
			final RuleExecutionGroup oldGroup = (RuleExecutionGroup) ruleExecutionGroups.get(ruleGroupId);
			processRules( new StringReader(rulesString) );
			if( oldGroup != null ) {
				oldGroup.stop(env);
			}
			final RuleExecutionGroup newGroup = (RuleExecutionGroup) ruleExecutionGroups.get(ruleGroupId);
			if( newGroup != null ) {
				newGroup.start(env);
			}
		}
	}

	/**
	 * Loads every repository client's rules at startup. Each bean with a non-null client and
	 * script becomes its own INI section. If a client appears twice, the later group replaces the
	 * earlier one in the map.
	 */
	private void processRulesFromRepository() throws IOException, RuleProcessingException, ObjectRepositoryException {
		PropertyRepository repos = new MessageEnvironment(env).getPropertyRepository();

		PropertyBean[] value = repos.getByValue( "welredex.qa.server.rules" );

		if ( value == null ) // no rules found in the repository - return
			return;

		for (int i = 0; i < value.length; i++) {
			String user = value[i].getClient();
			String iniScript = value[i].getValue();
			
			// clients that are connectors are skipped
			if( user != null && iniScript != null && connectors.exists(user) == false) {
				String rulesString = "[" + user + "]\n" + iniScript;
				processRules( new StringReader(rulesString) );
			}
		}
	}

	/**
	 * Parses INI text with a new listener on each call. A section header creates a group and makes
	 * it current. Each following key line is passed to processRule as schedule (the key) and
	 * condition (the value). Listener and rule errors are wrapped as RuleProcessingException.
	 */
	private void processRules(final Reader rulesStream) throws IOException, RuleProcessingException {
		INIParser parser = new INIParser();
		
		parser.setINIParserListener( new INIParserListener() {
			
			// Stays null until the first section header, so key lines that come before any section
			// are dropped by processRule.
			private RuleGroupId groupId = null;
			
			public void newSection(String client) throws INIParserException {
				hasProcessedRules = true;
				groupId = newRuleExecutionGroup(client);
			}

			public void keyValue(String key, String value) throws INIParserException {
				hasProcessedRules = true;
				
				try {
					processRule(groupId, key, value);
				}
				catch (RuleProcessingException rpe) {
					throw new INIParserException(rpe);
				}
			}
		});
		
		try {
			parser.parse(rulesStream);
		} catch (INIParserException e) {
			throw new RuleProcessingException(e);
		}
	}

	/**
	 * Maps the "system:delete" alias to the delete client. The engine list depends on the client:
	 * delete, archive or user engines. Only ordinary users accumulate rules for the three message
	 * kinds. The put replaces any existing group for the same id without stopping it;
	 * processRulesFromRepository(String) stops the old one itself.
	 */
	private RuleGroupId newRuleExecutionGroup(String userName) throws INIParserException {
		if( userName.equalsIgnoreCase("system:delete") )
			userName = deleteClient;
		
		try {

			UserRuleGroupId groupId = new UserRuleGroupId(userName);

			final RuleExecutionGroup group;
			
			if( userName.equalsIgnoreCase(deleteClient) == true ) {
				group = new RuleExecutionGroupImpl( env, groupId, this.deleteEngines, ruleEvalTimer, scheduler, 1);
			}
			else if(userName.equalsIgnoreCase( this.archiveClient ) == true) {
				group = new RuleExecutionGroupImpl( env, groupId, this.archiveEngines, ruleEvalTimer, scheduler, 1);
			}
			else if(userName.equalsIgnoreCase( this.defaultRulesClient ) == true) {
				// The default group is also kept in its own field so it can be copied for users
				// with no rules.
				this.defaultRuleExecutionGroup = new DefaultRuleExecutionGroup(env, groupId, this.userEngines, ruleEvalTimer, scheduler, 1);
				group = this.defaultRuleExecutionGroup;
			}
			else {
				group = new RuleExecutionGroupImpl( env, groupId, this.userEngines, ruleEvalTimer, scheduler, 1);
				
				group.accumulateRulesFor(MSG_SYNC);
				group.accumulateRulesFor(MSG_STAGING);
				group.accumulateRulesFor(STATUS_STAGING);
			}
			ruleExecutionGroups.put(groupId, group);
			
			return groupId;
		} catch (RuleProcessingException e) {
			throw new INIParserException(e);
		}
	}

	/**
	 * Both the schedule and the condition are parsed before the Never check, so a syntax error
	 * still rejects a rule that would never run. A null or Always schedule makes the rule
	 * automatic; any other schedule registers it as a scheduled rule.
	 */
	private void processRule(RuleGroupId groupId, String schedule, String condition)
			throws RuleProcessingException {

		if( groupId == null )
			return;

		RuleExecutionGroup ruleGroup = (RuleExecutionGroup) ruleExecutionGroups.get(groupId);
		if( ruleGroup == null ) { // should not happen
			throw new IllegalStateException();
		}

		try {
			ScheduleNode scheduleNode = schedParser.parseSchedule(schedule);

			ExpressionNode conditionNode = conditionParser.parseCondition(condition);
			
			if( scheduleNode instanceof ScheduleNode.Never ) {
				// simple optimization to ignore rules that will never execute.
				return;
			}

			if( scheduleNode != null && scheduleNode instanceof ScheduleNode.Always == false ) {
				final MessagePropertySQLRule cr = new MessagePropertySQLRule();
				cr.source = conditionNode;
				ruleGroup.addScheduledRule(env, scheduleNode, cr);
			} else {
				final MessagePropertySQLRule cr = new MessagePropertySQLRule();
				cr.source = conditionNode;
				ruleGroup.addAutomaticRule(cr);
			}
		} catch (Parser.ParserException e) {
			throw new RuleProcessingException(e);
		}
	}

	/**
	 * Synchronized so the new-user timer and the notification worker cannot both create a group
	 * for the same user between the get and the put. A missing group is copied from the default
	 * group, registered and started before the id is returned.
	 */
	public synchronized UserRuleGroupId getRuleGroupId(String user) throws RuleProcessingException 
	{
		UserRuleGroupId groupId = new UserRuleGroupId( user );
		if( ruleExecutionGroups.get( groupId ) == null ) {
			final RuleExecutionGroup defaultRuleGroup = this.defaultRuleExecutionGroup.createDefaultGroupForUser(groupId);
			defaultRuleGroup.accumulateRulesFor(MSG_STAGING);
			defaultRuleGroup.accumulateRulesFor(MSG_SYNC);
			defaultRuleGroup.accumulateRulesFor(STATUS_STAGING);
			ruleExecutionGroups.put( groupId, defaultRuleGroup );
			defaultRuleGroup.start(env);
		}
		
		return groupId;
	}
	/**
	 * If the delete group was already parsed from the stream or repository, it is only started.
	 * Otherwise the rules come from the repository deleteRules property for the delete client,
	 * then from the server properties, then from the built-in rule.
	 */
	private void initDeleteRulesEngine() 
		throws ObjectRepositoryException, IOException, INIParserException, RuleProcessingException 
	{
		String deleteRules = null;
		final UserRuleGroupId groupId = new UserRuleGroupId(deleteClient);
		
		final RuleExecutionGroup ruleGroup = (RuleExecutionGroup) ruleExecutionGroups.get(groupId);
		if( ruleGroup != null ) {
			ruleGroup.start(env);
			return;
		}

		PropertyRepository props = new MessageEnvironment(env).getPropertyRepository();
		PropertyBean value = props.getByName( deleteClient, "welredex.qa.server.deleteRules" );
		if( value != null ) {
			deleteRules = value.getValue();
		} else {
			deleteRules = this.props.getProperty("welredex.qa.server.deleteRules");
			if( deleteRules == null ) {
				deleteRules = getDefaultDeleteRules();
			}
		}
					
		String rulesString = "[" + deleteClient + "]\n" + deleteRules;
		processRules( new StringReader(rulesString) );
		
		// start delete rules
		((RuleExecutionGroup)ruleExecutionGroups.get(groupId)).start(env);
	}
	
	/**
	 * With no archiveStartTime there is a single "AUTO" rule. With a start time such as 01:30:00
	 * there are two lines: "START TIME '01:30:00' EVERY 24 HOURS = ias_Status > 20 and
	 * ias_TransmissionStatus = 1", and the same line without the EVERY clause.
	 */
	private void initArchiveRulesEngine() 
		throws ObjectRepositoryException, IOException, INIParserException, RuleProcessingException 
	{
		String archiveRules = null;
		final UserRuleGroupId groupId = new UserRuleGroupId(archiveClient);
		
		final RuleExecutionGroup ruleGroup = (RuleExecutionGroup) ruleExecutionGroups.get(groupId);
		if( ruleGroup != null ) {
			ruleGroup.start(env);
			return;
		}

		String startTime = this.props.getProperty("welredex.qa.server.archiveStartTime");
		if( startTime == null ) {
			archiveRules = "AUTO" +
				getArchiveDeleteCondition();
		} else {
			archiveRules = "START TIME '" + startTime + "'" + " EVERY 24 HOURS" +
				getArchiveDeleteCondition() + "\n" +
				"START TIME '" + startTime + "'" +
				getArchiveDeleteCondition();
		}	
			
		// archiveClient gets all rules via the ini everytime
		String rulesString = "[" + archiveClient + "]\n" + archiveRules;
		processRules( new StringReader(rulesString) );
		
		// start archive rules
		((RuleExecutionGroup)ruleExecutionGroups.get(groupId)).start(env);
	}
	
	/**
	 * Starts with " = " so it can be appended straight after a schedule to form one key = value
	 * line.
	 */
	private String getArchiveDeleteCondition() {
		return " = ias_Status > 20 and ias_TransmissionStatus = 1"; 
	}

	private String getDefaultDeleteRules() {
		// Same as the archive condition, plus the status time moved one day ahead must be earlier
		// than the current timestamp.
		return "auto = ias_Status > 20 and ias_TransmissionStatus = 1"
		+ " and DATEADD( day, 1, ias_statustime ) < ias_currenttimestamp";
	}

	/**
	 * Registers a default group with no rules under defaultRulesClient, replacing any existing
	 * entry, but does not start it; callers start it themselves or through startAllRules.
	 */
	private void createDefaultDefaultRulesClient() throws RuleProcessingException {
		UserRuleGroupId groupId = new UserRuleGroupId(defaultRulesClient);
		defaultRuleExecutionGroup = new DefaultRuleExecutionGroup( env, groupId, userEngines, ruleEvalTimer, scheduler, 2 );
		ruleExecutionGroups.put( groupId, defaultRuleExecutionGroup );
	}
	
	/**
	 * Worker queue that evaluates automatic rules for batches of users off the caller's thread.
	 */
	private class NotificationQueue extends WorkQueue {
		public NotificationQueue() {
			super("QAnywhere Notifier");
		}
		
		protected void processItem(Object obj) throws InterruptedException {
			Iterator it = (Iterator) obj;

			try {
				// The notifier is disabled during the loop and re-enabled in finally, with one
				// initiateNotification call at the end, even after an error. Because the catch is
				// outside the loop, one failing user skips the rest of that batch. getRuleGroupId
				// creates any missing group first, so the lookup below finds a group.
				notifierEngine.setDisableNotifier(true);

				while (it.hasNext()) {
					String user = (String) it.next();

					UserRuleGroupId groupId = getRuleGroupId(user);

					final RuleExecutionGroup group = (RuleExecutionGroup) ruleExecutionGroups.get( groupId );
					group.evaluateAutomaticRules(env, notifierEngine);
				}
			} catch (RuleProcessingException rpe) {
				logger.error(rpe);
			}
			catch (Throwable e) {
				logger.error("Exception in NotificationQueue worker thread");
				logger.error(e);
			} finally {
				notifierEngine.setDisableNotifier(false);
				notifierEngine.initiateNotification();
			}
		}
	}
	
}
