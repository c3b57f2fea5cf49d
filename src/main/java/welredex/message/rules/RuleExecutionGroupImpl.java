package welredex.message.rules;

import welredex.common.ExecutionEnvironment;
import welredex.common.Logger;
import welredex.message.MessageResources;
import welredex.message.server.ServerConfigProperties;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class RuleExecutionGroupImpl implements RuleExecutionGroup, MessageResources.Keys, ServerConfigProperties {

	private RuleGroupId groupId;  // identifies this group
	private Vector handlers;
	private Vector autoRules = new Vector(); // automatic rules
	private Timer ruleEvalTimer;
	private TimerTask autoRuleTask; // repeating automatic-rules task, while started
	private Scheduler scheduler;
	private HashSet scheduledTasks = new HashSet();
	private boolean started;
	private long autoRuleEvalPeriod; // in milliseconds
	private Logger logger;
	private int defaultRulePolicy;
	
	// maps from an application-specific key to a HashSet of rules
	// accumulated for that key.  Rules which evaluate successfully are
	// added to every set in this map, and are evaluated (and cleared)
	// when evaluateAccumulatedRulesFor is called for the key.
	private HashMap accumulatedRules = new HashMap();
	
	// contains rule-execution-engines which are currently in the process
	// of executing the automatic rules ("automatic" = automatic, scheduled, and accumulated)
	// This is used to prevent double-execution
	private Set autoEvaluatingEngines
	  = Collections.synchronizedSet(new HashSet());
	
	/**
	 * Alias of this, so anonymous tasks can call accumulateRule, and synchronized(thiz) takes the
	 * same monitor as the synchronized methods.
	 */
	private RuleExecutionGroupImpl thiz = this;  // for anonymous inner classes

	/**
	 *  Create a rule execution group.
	 *  @param env  An execution environment in which the rule group will operate 
	 *  at runtime.
	 *  @param id    Rule group ID which identifies this rule group.
	 *  @param handlerList  List of rule-execution objects, each of which knows
	 *   how to execute a specific rule for a given execution environment.
	 *   These will be "bound" to env once the rule group is started.  May
	 *   be null to indicate (temporarily or permanently) that there are no 
	 *   handler objects.
	 *  @param ruleEvalTimer   Timer which will be used for setting up repeating tasks
	 *    such as automatic rules, if needed
	 *  @param scheduler An object which implements scheduled-rule execution.
	 *  @param defaultRulePolicy Indicates the default policy for
	 *  rules whose policy is not explicitly indicated.
	 *  
	 *  @throws RuleProcessingException if a problem occurs in setting up the
	 *  rule group.
	 */
	public RuleExecutionGroupImpl(
	ExecutionEnvironment env,
      RuleGroupId id,
      Vector handlerList,
      Timer ruleEvalTimer,
      Scheduler scheduler,
      int defaultRulePolicy) 
         throws RuleProcessingException {
		started = false;
        groupId = id;
        // A null list becomes empty, so the loops need no null check.
        handlers = (handlerList == null) ? new Vector() : handlerList;
        this.ruleEvalTimer = ruleEvalTimer;
        this.scheduler = scheduler;
        logger = env.getLogger();
        this.defaultRulePolicy = defaultRulePolicy;
        
        // Extraction of configuration properties
        Properties props = env.getProperties();
        try {
	        // Milliseconds, default 60000. Zero or negative passes here, but Timer.schedule
	        // rejects it when start schedules the task.
	        autoRuleEvalPeriod
	        	= Long.parseLong(
	        	    props.getProperty(
	        	        "welredex.qa.server.autoRulesEvaluationPeriod",
	        	        "60000"));
        }
        catch (NumberFormatException x) {
        	// Only non-numeric text ends here; the message includes the raw value.
        	throw new RuleProcessingException(
        		INVALID_PROPERTY_VALUE.toString(
        			"welredex.qa.server.autoRulesEvaluationPeriod",
        			props.getProperty(
        	        	"welredex.qa.server.autoRulesEvaluationPeriod",
	        	        "60000")),
        		x);
        }
	}


	public String getName() {
		return groupId.getName();
	}
	
	public int getDefaultRulePolicy() {
		return defaultRulePolicy;
	}

	/**
	 *  This just adds a non-scheduled rule.  The rule will be evaluated at the
	 *  rate specified by the welredex.qa.server.autoRulesEvaluationPeriod
	 *  property (default every 60 seconds).
	 *  <p>You cannot call this rule once the group has been started.
	 */
    public synchronized void addAutomaticRule(Rule rule) {
    	if (started)
    		throw new IllegalStateException();
    	autoRules.add(rule);
    }

	/**
	 *  This just adds a scheduled rule.  The rule will be evaluated whenever
	 *  the timing described by the ScheduleNode object occurs, which is 
	 *  something like an operating system cron job would do.
	 *  <p>You cannot call this rule once the group has been started.
	 */
    public synchronized void addScheduledRule(
      final ExecutionEnvironment env,
      ScheduleNode cronEntry,
      final Rule rule) {
    	if (started)
    		throw new IllegalStateException();
    	if (scheduler == null)
    		throw new IllegalArgumentException();
    	
    	TimerTask task = new TimerTask() {
    		public void run() {
    			try {
    				// The task may fire before start or after stop; it then does nothing.
    				if (!started)
    					return;
    				for (Iterator i = handlers.iterator(); i.hasNext(); ) {
    					RuleExecutionEngine engine
    						= (RuleExecutionEngine) i.next();
    				    // A rule true on any engine goes into every registered key's set; the
    				    // HashSet absorbs repeats from several engines.
    				    if (engine.evaluateRule(env, groupId, rule))
    				    	thiz.accumulateRule(rule);
    				}
    			}
    			catch (RuleProcessingException x) {
    				logger.error(x);
    			}
    			catch (Throwable x) {
    				// Catching Throwable keeps the shared Timer thread alive; an escaping
    				// exception would end it and every task on it.
    				logger.error("Exception in schedule rule thread in RuleExecutionGroupImpl");
    				logger.error(x);
    			}
    		}
    	};
    	
    	// clearRules cancels only tasks held in scheduledTasks.
    	scheduler.schedule(task, cronEntry, scheduledTasks);
    }
    
    /**
     * 
     * You cannot call this rule once the group has been started.
     */
    public synchronized void clearRules() {
    	if (started)
    		throw new IllegalStateException();
    	autoRules.clear();
    	for (Iterator i = scheduledTasks.iterator(); i.hasNext(); )
    		((TimerTask) i.next()).cancel();
    	scheduledTasks.clear();
    }
    
    /**
     *  This is evaluated as defined by autoRuleEvalPeriod, which
     *  defaults to 1 minute.
     */
    private void evaluateAutomaticRules(ExecutionEnvironment env) {
    	if (!started)
    		return;
		// Each engine's failure is logged and the rest still run.
		for (Iterator i = handlers.iterator(); i.hasNext(); ) {
			RuleExecutionEngine engine
				= (RuleExecutionEngine) i.next();
		    try {
		    	evaluateAutomaticRules(env, engine);
		    }
		    catch (RuleProcessingException x) {
		    	logger.error(x);
		    }
		}
    }
    
    /**
     *  Evaluates the automatic rules of this group with the given engine.
     */
    public void evaluateAutomaticRules(ExecutionEnvironment env,
    			RuleExecutionEngine engine)
  	   throws RuleProcessingException {
    	if (!started)
    		return;
	    // If there are no autorules and the default policy is 1,
	    // we don't evaluate.
    	if (autoRules.size() == 0 && defaultRulePolicy == 1)
    		return;
    	
    	Vector v;
    	
    	// Generate a copy for evaluation
    	// Only auto-rules.
		synchronized(this) {
	        // Snapshot under the lock, so evaluation runs without holding the group's monitor.
	        v = (Vector) autoRules.clone();
	    }
    	
    	// We synchronize on the autoEvaluatingEngines variable, and use
    	// it as a flag to avoid double-executing the auto-rules
		synchronized(autoEvaluatingEngines) {
			// Per-engine guard: if this engine is already running auto-rules here or in
			// evaluateAccumulatedRulesFor, this call returns at once and is not queued.
			if (autoEvaluatingEngines.contains(engine))
				return;
			else
				autoEvaluatingEngines.add(engine);
		}
    	try {
    	    engine.evaluateRules(env, groupId, v);
    	}
    	finally {
		    // In finally so a throwing engine is still unmarked; otherwise every later call for it
		    // would return at the guard.
		    synchronized(autoEvaluatingEngines) {
				autoEvaluatingEngines.remove(engine);
		    }
    	}
    }

    /**
     *  @see RuleExecutionGroup#accumulateRulesFor(Object)
     */
    public synchronized void accumulateRulesFor(Object appKey) {
    	HashSet set = new HashSet();
    	// Registering a key again replaces its set, discarding rules already accumulated for it.
    	// Only registered keys collect rules.
    	accumulatedRules.put(appKey, set);
    }

    /**
     *  Evaluates the automatic rules together with the rules accumulated
     *  for appKey, and clears the accumulated rules.
     *  @see RuleExecutionEngine#evaluateRules(ExecutionEnvironment, RuleGroupId, Vector)
     */
  public void evaluateAccumulatedRulesFor(ExecutionEnvironment env, 
      Object appKey, 
      RuleExecutionEngine engine)
   throws RuleProcessingException {
	  	
	  	if (!started)
	  		return;
	  	
     	// We synchronize on the autoEvaluatingEngines variable, and use
    	// it as a flag to avoid double-executing the auto-rules
		synchronized(autoEvaluatingEngines) {
			if (autoEvaluatingEngines.contains(engine))
				return;
			else
				autoEvaluatingEngines.add(engine);
		}
    	try {
	  		// Two steps are done atomically -- building the vector,
	  		// and deleting elements
	    	Vector v = removeAccumulatedRulesFor(appKey);
	  		// If both autorules and accumulated auto-rules are zero,
	    	// we don't evaluate.
	  		if (v.size() == 0 && defaultRulePolicy == 1)
	  			return;
    	    engine.evaluateRules(env, groupId, v);
    	}
    	finally {
		    synchronized(autoEvaluatingEngines) {
				autoEvaluatingEngines.remove(engine);
		    }
    	}
    }

    public synchronized void start(
        final ExecutionEnvironment env) {
    	if (started)
    		return;	
    	
    	for (Iterator i = handlers.iterator(); i.hasNext(); ) {
			RuleExecutionEngine engine
				= (RuleExecutionEngine) i.next();
			
			engine.start(env);
    	}
    	
    	// Delay and period are both autoRuleEvalPeriod, so with 60000 the first run is one minute
    	// after start.
    	if ((autoRules.size() > 0 || defaultRulePolicy == 2)
              && ruleEvalTimer != null)
	    	ruleEvalTimer.schedule(
	    	  autoRuleTask = new TimerTask() {
	    		public void run() {
	    			try {
	    				evaluateAutomaticRules(env);
	    			}
	    			catch (Throwable x) {
	    				// Same reason: a throw here would kill ruleEvalTimer's thread.
	    				logger.error("Exception in automatic rules evaluation thread in RuleExecutionGroupImpl");
	    				logger.error(x);
	    			}
	    		}
	    	}, autoRuleEvalPeriod, autoRuleEvalPeriod);
	    	
	    // Set last, so engines are started before any evaluation passes its started check.
	    started = true;
    }
    
    /**
     *  Remove all of the accumulated rules for the specified application key,
     *  and return them in a Vector (which can be handled without
     *  atomicity) to be evaluated.  Because application-level rule evaluation
     *  can have side-effects which affect the rules accumulated (whether
     *  for the appKey under consideration or otherwise), it is necessary
     *  to do accumulated rule evaluation as two distinct steps.
     *  We also obtain
     *  a Vector which contains all of the rules in autoRules.
     */
    private Vector removeAccumulatedRulesFor(Object appKey) {
    	// Paranoia check -- we are not started, the normal
    	// accumulation facilities have been stopped
    	if (!started)
    		return new Vector();
    	
    	Vector v = new Vector();
    	 synchronized(thiz) {
    		HashSet set = (HashSet) accumulatedRules.get(appKey);
    		// Unregistered key: an empty vector. With policy 2 the engine is still called with it.
    		if (set == null) {
    			return new Vector();
    		}
    		// We build a Vector containing all of the rules we need to evaluate
    		v.addAll(autoRules);
    		// Auto-rules come first. A rule both automatic and accumulated appears twice, because
    		// a Vector keeps duplicates.
    		v.addAll(set);
    		
    		// and clear the set which existed specifically for that key.
    		set.clear();
	        return v;
    	}
    }

    public synchronized void stop(ExecutionEnvironment env) {
    	// Cleared before engines stop. The repeating timer task is cancelled; start schedules
    	// a new one.
    	started = false;
    	if (autoRuleTask != null) {
    		autoRuleTask.cancel();
    		autoRuleTask = null;
    	}
    	for (Iterator i = handlers.iterator(); i.hasNext();) {
			RuleExecutionEngine engine
				= (RuleExecutionEngine) i.next();
			
			engine.stop(env);
		}
    }

	/**
	 *  Accumulate a rule for subsequent evaluation.  Quietly ignore
	 *  if this group does not accumulate for any keys.
	 */
    synchronized void accumulateRule(Rule rule) {
    	// With no registered keys, nothing happens.
    	for (Iterator i = accumulatedRules.values().iterator();
    	    i.hasNext(); ) {

    		HashSet set = (HashSet) i.next();
    		set.add(rule);
		}
    }
}
