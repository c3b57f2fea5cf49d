package welredex.message.rules;

import welredex.common.ExecutionEnvironment;
import welredex.message.MessageResources;
import welredex.message.server.ServerConfigProperties;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * DefaultRuleExecutionGroup encapsulates the default rule execution group
 * for the quiet array. This also acts as the factory for creating
 * SatelliteRuleExecutionGroup for individual users and so it is allowed
 * to access the package private functions of SatelliteRuleExecutionGroup.
 * But there is no circular dependency between the two, because the
 * SatelliteGroup is created and controlled only from here.
 * SatelliteRuleExecutionGroup cannot however create a satellite group.
 * The existence of DefaultRuleExecutionGroup is implicitly controlled
 * by the ExecutionManager.
 */
public class DefaultRuleExecutionGroup implements RuleExecutionGroup, MessageResources.Keys, ServerConfigProperties {

   /**
    * the execution environment to be used by all members of this
    * group.
    */
   private ExecutionEnvironment env;
   
   /**
    * The group ID for this group.
    */
   private RuleGroupId groupId;
   
   /**
    * The rule execution engines used to handle the rules
    */
   private Vector handlers;
   
   /**
    * vector of rules which can be automatically evaluated
    */
   private Vector autoRules = new Vector();
   
   /**
    * the timer used for scheduling automatic evaluation of rules
    */
   private Timer ruleEvalTimer;
   
   /** 
    * the scheduler to use for scheduling time based actions
    */
   private Scheduler scheduler;
   
   /** 
    * the scheduled tasks managed by this default execution group
    */
   private HashSet scheduledTasks = new HashSet();
   
   /** flag to see if this group has been started */
   private boolean started;
   
   private boolean inUse;
   
   /** the period of evaluation of automatic rules */
   private long autoRuleEvalPeriod;

   /** the periodic task scheduled by start for automatic rules */
   private TimerTask autoRuleEvalTask;
   
   /** the default policy for evaluation of rules for any new user */
   private int defaultRulePolicy;

   private DefaultRuleExecutionGroup thiz = this;

   /**
    * Constructs a DefaultRuleExecutionGroup.
    * @param env The execution environment.
    * @param groupId The group id of this group.
    * @param handlers The vector of rule execution engines.
    * @param timer Timer for scheduling time based actions.
    * @param scheduler Scheduler for scheduling time based actions.
    * @param defaultRulePolicy The default policy with which to create
    *                          satellite groups for any new user.
    */
   public DefaultRuleExecutionGroup(ExecutionEnvironment env, RuleGroupId groupId, Vector handlers,
                                    Timer timer, Scheduler scheduler, int defaultRulePolicy)
   throws RuleProcessingException
   {
      this.env = env;
      this.groupId = groupId;
      this.handlers = handlers;
      this.ruleEvalTimer = timer;
      this.scheduler = scheduler;
      this.defaultRulePolicy = defaultRulePolicy;
      
      // get hold of the period for auto rules evaluation
      Properties props = env.getProperties();
      try {
         // The period is in milliseconds and defaults to 60000, one minute. Only a non-numeric
         // value fails here; zero or a negative number parses, but Timer.schedule in start rejects
         // it.
         autoRuleEvalPeriod = Long.parseLong(props.getProperty("welredex.qa.server.autoRulesEvaluationPeriod", "60000"));
      } catch (NumberFormatException e) {
         // The message repeats the raw property value, so a bad setting can be seen in the log.
         throw new RuleProcessingException(INVALID_PROPERTY_VALUE.
            toString("welredex.qa.server.autoRulesEvaluationPeriod", props.getProperty("welredex.qa.server.autoRulesEvaluationPeriod", "60000")), e);
      }
   }

   // /////////////////////////////
   // Implementation of RuleExecutionGroup interface
   // /////////////////////////////
   
   /**
    * Returns the name of this execution group.
    * @return the name of the group id
    */
   public String getName() {
     return groupId.getName();
   }

   /* (non-Javadoc)
    * @see welredex.message.rules.RuleExecutionGroup#getDefaultRulePolicy()
    */
   public int getDefaultRulePolicy() {
      return defaultRulePolicy;
   }

   /**
    * Adds the rule to the vector of rules to be evaluated automatically.
    * @param rule the rule to add
    */
   public synchronized void addAutomaticRule(Rule rule) {
      // Rules may change only while the group is stopped. The timer tasks read autoRules without
      // this group's lock.
      if (started)
         throw new IllegalStateException();
      autoRules.add(rule);
   }
   
   /**
    * Adds a rule to be evaluated when the current time is beyond the
    * specified schedule node.
    * @param env the execution environment to use
    * @param node the schedule node to specify the trigger time.
    * @param rule the rule to trigger
    */
   public synchronized void addScheduledRule(final ExecutionEnvironment env, ScheduleNode node, final Rule rule) {
      if (started)
         throw new IllegalStateException();
      // A scheduler is created lazily when none was passed to the constructor.
      if (scheduler == null)
         scheduler = new SchedulerTimer();
      // The task checks started each time it runs. After stop it fires but does nothing, because
      // stop cancels neither it nor the timer.
      TimerTask task = new TimerTask() {
         public void run() {
            try {
               // if we are started, then send the event off to all satellite groups
               if (!started) return;
               
               // The satellite map belongs to ExecutionManager.mgr and is shared. Iterating a copy
               // lets satellites start or stop during evaluation.
               HashMap groups = new HashMap();
               synchronized(getSatelliteGroups()) {
                  // need to synchronize here because there is a rare possibility
                  // of the satellite groups vector getting modified in between.
                  // we obtain our own copy
                  groups.putAll(getSatelliteGroups());
               }
               
               // evaluate the rule on all handlers
               for (Iterator iter1 = handlers.iterator(); iter1.hasNext(); ) {
                  RuleExecutionEngine engine = (RuleExecutionEngine)iter1.next();
                  for (Iterator iter = groups.keySet().iterator(); iter.hasNext(); ) {
                     RuleGroupId key = (RuleGroupId)iter.next();
                     // With several handlers, one satellite can get the same rule more than once.
                     // accumulateRule stores it in HashSets, so the same instance collapses to one
                     // entry.
                     if (engine.evaluateRule(env, key, rule))
                        ((SatelliteRuleExecutionGroup)groups.get(key)).accumulateRule(rule);
                  }
               }
            }
            catch (RuleProcessingException e) {
               env.getLogger().error(e);
            }
            catch (Throwable e) {
               // Throwable is caught because an exception escaping a TimerTask kills the Timer
               // thread, and every other task on that Timer with it.
               env.getLogger().error("Exception in schedule rule thread in DefaultRuleExecutionGroup");
               env.getLogger().error(e);
            }
         }
      };
      // clearRules cancels every TimerTask in scheduledTasks, so tasks have to be tracked in that
      // set to be cancellable.
      scheduler.schedule(task, node, scheduledTasks);
   }

   /**
    * Removes all the rules associated with this group.
    */
   public synchronized void clearRules() {
      if (started)
         throw new IllegalStateException();
      autoRules.clear();
      // Tasks are cancelled before the set is cleared. Cancelling a task that already ran or was
      // already cancelled has no effect.
      for (Iterator iter = scheduledTasks.iterator(); iter.hasNext(); ) {
         ((TimerTask)iter.next()).cancel();
      }
      scheduledTasks.clear();
   }
   
   /**
    * Creates a satellite group from this default group and
    * returns it.
    * @param groupId the group id identifying the user.
    * @return the satellite rule execution group.
    */
   public synchronized RuleExecutionGroup createDefaultGroupForUser(RuleGroupId groupId) {
      // The new satellite is not registered yet. It joins the shared map only when its own start
      // is called.
      return new SatelliteRuleExecutionGroup(env, groupId);
   }
   
   /**
    * Evaluates the automatic rules with each of the handlers.
    * @param env the execution environment parameter
    */
   private void evaluateAutomaticRules(ExecutionEnvironment env) {
      // if we are started, then send the event off to each of the handlers
      if (!started) return;
      
      // Each handler runs over the full satellite set in turn, one handler after another on the
      // timer thread.
      for (Iterator iter = handlers.iterator(); iter.hasNext(); ) {
         RuleExecutionEngine engine = (RuleExecutionEngine)iter.next();
         evaluateAutomaticRules(env, engine);
      }
   }
   
   /**
    * Evaluates automatic rules for all the users controlled by this
    * group, using the specified rule execution engine.
    * @param env the execution environment parameter
    */
   public void evaluateAutomaticRules(ExecutionEnvironment env, RuleExecutionEngine engine) {
      // if we are started, then send the event off to each of the handlers
      if (!started) return;
      
      // Both copies are taken under the satellite map's monitor, so the batch below works on a
      // fixed snapshot.
      HashMap satelliteGroupsCopy = new HashMap();
      Vector autoRules;
      synchronized(getSatelliteGroups()) {
         // need to synchronize here because there is a rare possibility
         // of the satellite groups vector getting modified
         satelliteGroupsCopy.putAll(getSatelliteGroups());
         // clone the automatic rules vector as well
         autoRules = (Vector)this.autoRules.clone();
      }
      
      // if we support intelligent optimized multi-group evaluation, then
      // use that capability
      if (engine instanceof NotifierSQLRuleEngine) {
         try {
            // invoke 'startEvaluating' on each group
            Object[] groups = satelliteGroupsCopy.values().toArray();
            for (int i = 0; i < groups.length; i++) {
               // A satellite that is stopped, or already claimed by this engine on another thread,
               // returns false. It is removed from the copy only, so the batch call skips it.
               if (!((SatelliteRuleExecutionGroup)groups[i]).startEvaluatingAutomaticRules(engine)) {
                  satelliteGroupsCopy.values().remove(groups[i]);
               }
            }
            // evaluate rules for multiple groups all at once
            NotifierSQLRuleEngine notifier = (NotifierSQLRuleEngine)engine;
            // The rule vector and the satellite map passed here are private copies, so the engine
            // may hold them while other threads change the originals.
            try {
               notifier.evaluateRulesForMultipleGroups(env, satelliteGroupsCopy, autoRules);
            } finally {
               // invoke 'endEvaluating' on each group
               groups = satelliteGroupsCopy.values().toArray();
               for (int i = 0; i < groups.length; i++) {
                  ((SatelliteRuleExecutionGroup)groups[i]).endEvaluatingAutomaticRules(engine);
               }
            }
         }
         catch (RuleProcessingException e) {
            env.getLogger().error(e);
         }
      } else {
         // no multi-group capability, evaluate each group separately
         for (Iterator iter2 = satelliteGroupsCopy.values().iterator(); iter2.hasNext(); ) {
            SatelliteRuleExecutionGroup group = (SatelliteRuleExecutionGroup)iter2.next();
            group.evaluateAutomaticRules(env, engine);
         }
      }
   }
   
   /** 
    * This method throws RuntimeException as it is not useful
    * in case of default group.
    * @param context The context for rule evaluation.
    */
   public synchronized void accumulateRulesFor(Object context) {
      throw new UnsupportedOperationException("Default user cannot accumulate rules");
   }
   
   /**
    * This method throws RuntimeException as it is not useful
    * in case of default group.
    * @param context The context for which to get the accumulated rules.
    **/
   public synchronized Vector removeAccumulatedRulesFor(Object context) {
      throw new UnsupportedOperationException("Default user cannot accumulate rules");
   }
   
   /**
    * This method throws RuntimeException as it is not useful
    * in case of default group.
    * @param env the execution environment to use
    * @param context The context for rule evaluation.
    */
   public void evaluateAccumulatedRulesFor(ExecutionEnvironment env, Object context, RuleExecutionEngine engine) {
      throw new UnsupportedOperationException("Default user cannot accumulate rules");
   }

   /**
    * Starts the default group for automatic and scheduled evaluation of rules.
    */
   public synchronized void start(ExecutionEnvironment env) {
      // A second start is ignored, so only one periodic task is scheduled per start.
      if (started) return;
      
      // if there are automatic rules, then schedule a timer to periodically
      // evaluate those rules.
      if ((autoRules.size() > 0) || (defaultRulePolicy == 2)) {
         if (ruleEvalTimer == null)
            ruleEvalTimer = new Timer(false);
         // The first run comes one period after start, then one period after each run begins. With
         // 60000 that is 60 s, 120 s, and so on. Late runs are delayed, not repeated to catch up.
         ruleEvalTimer.schedule(autoRuleEvalTask = new TimerTask() {
            public void run() {
               try {
                  evaluateAutomaticRules(env);
               }
               catch (Throwable e) {
                  env.getLogger().error("Exception in automatic rules evaluation thread in DefaultRuleExecutionGroup");
                  env.getLogger().error(e);
               }
            }
         }, autoRuleEvalPeriod, autoRuleEvalPeriod);
      }
      
      // set the started flag and leave
      started = true;
   }

   /**
    * Marks this group as stopped; scheduled evaluations do nothing while stopped.
    */
   public synchronized void stop(ExecutionEnvironment env) {
      // The periodic task is cancelled; start schedules a new one. The timer and scheduled tasks
      // keep firing and return early while stopped.
      if (autoRuleEvalTask != null) {
         autoRuleEvalTask.cancel();
         autoRuleEvalTask = null;
      }
      started = false;
   }

   /**
    * Returns the vector of automatic rules.
    * @return vector of automatic rules.
    */
   Vector getAutoRules() {
      // This returns the live vector. Callers clone it while holding this group's monitor.
      return autoRules;
   }
   
   boolean isStarted() {
      return started;
   }
   
   /**
    * This is called from SatelliteRuleExecutionGroup.start and stop, which keeps the shared map
    * equal to the set of started satellites.
    */
   void addSatelliteGroup(RuleGroupId groupId, SatelliteRuleExecutionGroup group) {
      getSatelliteGroups().put(groupId, group);
   }
   
   void removeSatelliteGroup(RuleGroupId groupId) {
      getSatelliteGroups().remove(groupId);
   }

   private Map getSatelliteGroups() {
      return ExecutionManager.mgr.satelliteGroups;
   }

   /**
    * SatelliteRuleExecutionGroup represents a per user rule evaluation group.
    * It accumulates rules for the group id that describes the user. When
    * the automatic and default rules are evaluated, this class invokes
    * the default rule execution engine to evaluate only its automatic and default rules.
    * 
    * This class has package private access since it can be created only by
    * the DefaultRuleExecutionGroup class.
    */
   static class SatelliteRuleExecutionGroup implements RuleExecutionGroup {

      /**
       * the execution environment to be used by all members of this
       * group.
       */
      private ExecutionEnvironment env;
      
      /**
       * The group ID identifying the user of this group.
       */
      private RuleGroupId groupId;
      
      /** the started flag to see if the satellite group has been started */
      private boolean started;
      
      /** map of rules for individual contexts. The key is the context
       *  and the value is a HashSet. HashSet was indicated because the rules
       *  accumulated may be duplicates of previous rules executed.
       */
      private HashMap accumulatedRules = new HashMap();
      
      /** a set of rule engines which are currently evaluating automatic
       *  rules using this group. This is done in order to prevent
       *  the various timer threads of the same system from evaluating
       *  automatic rules at the same time for this group.
       */
      private Set autoEvaluatingEngines = Collections.synchronizedSet(new HashSet());
      
      public SatelliteRuleExecutionGroup(ExecutionEnvironment env, RuleGroupId groupId) {
         this.env = env;
         this.groupId = groupId;
      }
      
      public String getName() {
         return groupId.getName();
      }
      
      public int getDefaultRulePolicy() {
         // A satellite has no policy of its own; it always follows the default group.
         return getDefaultGroup().getDefaultRulePolicy();
      }
      
      /**
       * This method throws RuntimeException as it is not useful
       * in case of satellite group.
       * @param rule the rule to add
       */
      public void addAutomaticRule(Rule rule) {
         throw new UnsupportedOperationException("Attempt to modify default rules from user: " + groupId);
      }
      
      /**
       * This method throws RuntimeException as it is not useful
       * in case of satellite group.
       * @param rule the rule to add
       */
      public synchronized void addScheduledRule(ExecutionEnvironment env, ScheduleNode node, Rule rule) {
         throw new UnsupportedOperationException("Attempt to modify default rules from user: " + groupId);
      }
      
      /** 
       * A satellite group holds no rules of its own; this only fails if the group is started.
       */
      public void clearRules() {
         // A satellite holds no rules of its own, so there is nothing to clear. It fails only if
         // started, to mirror the default group's rule.
         if (started)
            throw new IllegalStateException();
      }
      
      /**
       * Starts the evaluation of automatic rules by this group. If
       * this returns false, then there is already another thread
       * evaluating automatic rules using the same engine and this
       * thread cannot evaluate until 'endEvaluatingAutomaticRules' 
       * is called.
       * @param engine the rule engine as the key.
       * @return false if automatic evaluation cannot start.
       */
      public boolean startEvaluatingAutomaticRules(RuleExecutionEngine engine) {
         // do nothing else if we are not started
         if (!started) return false;
         
         // contains and add are done under the set's own lock, which synchronizedSet also uses.
         // This makes check-and-claim one step, so two threads cannot both claim one engine.
         synchronized(autoEvaluatingEngines) {
            if (!autoEvaluatingEngines.contains(engine)) {
               autoEvaluatingEngines.add(engine);
               return true;
            }
         }
         return false;
      }
      
      /**
       * Ends the evaluation of automatic rules by the specified engine
       * for this group. I.e. it removes the engine from the list
       * of engines currently evaluating.
       * @param engine the rule engine used as key.
       */
      public void endEvaluatingAutomaticRules(RuleExecutionEngine engine) {
         autoEvaluatingEngines.remove(engine);
      }
      
      /**
       * Evaluates the default and automatic rules for this group
       * whenever notified for new data incoming.
       * @param env the execution environment parameter
       */
      public void evaluateAutomaticRules(ExecutionEnvironment env, RuleExecutionEngine engine) {
         // do nothing else if we are not started
         if (!started) return;
         
         synchronized(autoEvaluatingEngines) {
            // If the engine is already evaluating this group, this run is skipped rather than
            // waiting for it.
            if (!autoEvaluatingEngines.contains(engine)) {
               autoEvaluatingEngines.add(engine);
            } else {
               return;
            }
         }
         
         try {
            Vector rules;
            // The default group's monitor is the one its synchronized methods take. Holding it
            // gives a consistent clone of the rule vector.
            synchronized(getDefaultGroup()) {
               if (!getDefaultGroup().isStarted()) return;
               rules = (Vector)getDefaultGroup().getAutoRules().clone();
               getDefaultRulePolicy();
            }
            try {
               engine.evaluateRules(env, groupId, rules);
            }
            catch (RuleProcessingException e) {
               env.getLogger().error(e);
            }
         } finally {
            // The claim is released on every path, including the early return above and any
            // runtime exception, so later runs are not blocked.
            autoEvaluatingEngines.remove(engine);
         }
      }
      
      /**
       * Adds the specified context to the map of accumulated rules for different
       * contexts.
       * @param context the context to add.
       * @see #removeAccumulatedRulesFor
       * @see #evaluateAccumulatedRulesFor
       */
      public synchronized void accumulateRulesFor(Object context) {
         // This replaces any set already held for the context, so rules gathered for it so far are
         // dropped. Only contexts registered here receive rules from accumulateRule.
         HashSet accumulated = new HashSet();
         accumulatedRules.put(context, accumulated);
      }
      
      /**
       * Evaluates the accumulated rules for a context. This is a shortcut
       * for calling removeAccumulatedRulesFor and passing the result to
       * the engine's evaluateRules.
       * @param env The execution environment to use
       * @param context The context for which to evaluate the accumulated rules
       * @param engine the rule execution engine (usually an instance of SQLRuleEngine).
       */
      public void evaluateAccumulatedRulesFor(ExecutionEnvironment env, Object context, RuleExecutionEngine engine) {
         if (!started) return;
         
         Vector distilledRules = removeAccumulatedRulesFor(context);
         
         // skip evaluation only when there are no rules and the default rule policy is 1
         if ((distilledRules.size() > 0) || (getDefaultRulePolicy() != 1))
            try {
               engine.evaluateRules(env, groupId, distilledRules);
            }
            catch (RuleProcessingException e) {
               env.getLogger().error(e);
            }
      }
      
      /**
       * Returns the vector of only the essential non-duplicate rules that have
       * accumulated for the specified context. It also clears that rule vector
       * for future accumulations.
       * @see #evaluateAccumulatedRulesFor
       */
      public Vector removeAccumulatedRulesFor(Object context) {
         // An empty vector comes back when this group or the default group is stopped, or when the
         // context was never registered.
         if (!started) return new Vector();
         
         // just as a measure of optimization, make sure each rule appears
         // in the rule vector only ONCE
         HashSet vector;
         
         Vector rules = new Vector();
         // The two locks are taken one after the other, never nested.
         synchronized(getDefaultGroup()) {
            if (!getDefaultGroup().isStarted()) return new Vector();
            rules.addAll(getDefaultGroup().getAutoRules());
         }

         synchronized(this) {
            if (!started) return new Vector();
            vector = (HashSet)accumulatedRules.get(context);
            if (vector == null)
               return new Vector();
            
            // The result holds the automatic rules first, then the rules accumulated for this
            // context.
            rules.addAll(vector);
            // make sure we do not keep accumulating duplicates
            vector.clear();
            return rules;
         }
      }
      
      /** 
       * Starts automatic evaluation of the rules in this group.
       * @param env the execution environment to use
       */
      public synchronized void start(ExecutionEnvironment env) {
         // add ourselves into the parent's vector of satellite groups
         getDefaultGroup().addSatelliteGroup(groupId, this);
         
         started = true;
      }
      
      /**
       * Stops this group.
       * @param env the execution environment to use
       */
      public synchronized void stop(ExecutionEnvironment env) {
         getDefaultGroup().removeSatelliteGroup(groupId);
         
         started = false;
      }
      
      /**
       * Accumulates the rule for later evaluation in this group.
       */
      synchronized void accumulateRule(final Rule rule) {
         // add rule to each of the contexts accumulate rules set
         for (Iterator iter = accumulatedRules.values().iterator(); iter.hasNext(); ) {
            HashSet rules = (HashSet)iter.next();
            rules.add(rule);
         }
      }
      
      /** locates the default rule execution group in the execution manager */
      private DefaultRuleExecutionGroup getDefaultGroup() {
         return ExecutionManager.mgr.defaultRuleExecutionGroup;
      }
   }
}
