package welredex.message.rules;

import welredex.common.ExecutionEnvironment;
import welredex.message.MessageBean;
import welredex.message.MessageResources;
import welredex.message.connector.ConnectorRepository;
import welredex.message.repository.MessageBeanRepository;
import welredex.message.repository.MessageEnvironment;
import welredex.message.repository.MessagePropertyRepository;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.db.DBConstants;
import welredex.objrepos.db.DBProperties;

import java.util.HashSet;
import java.util.Properties;
import java.util.Vector;

/**
 * This engine deletes messages matched by rules. Its conditions are built against the archive
 * tables and without database functions.
 */
public class DeleteRuleEngine extends MessageFilterRuleEngine implements MessageResources.Keys, DBProperties, DBConstants {
   private boolean deleteCorrNameSS;
   /**
    * Constructs a DeleteRuleEngine.
    * @param env the execution environment supplying the repository properties and other options.
    */
   public DeleteRuleEngine(ExecutionEnvironment env) throws ObjectRepositoryException {
      super(env);
      // These fields replace the table names set by the superclass. The unparser in
      // prepareCondition uses them.
      this.deliveryReposTabName = props.getProperty("welredex.qa.db.repository.deliveryArchive", "ml_qa_delivery_archive");
      this.msgPropsTabName = props.getProperty("welredex.qa.db.repository.msgpropArchive", "ml_qa_repository_props_archive");
      // props is replaced by a copy, so the shared environment properties are left unchanged.
      props = prepareProperties(props);
      // Only the exact value "SS" sets the flag. The default "ASA" and any other value leave it
      // false.
      this.deleteCorrNameSS = props.getProperty("welredex.qa.db.deleteCorrNameVariation", "ASA").equals("SS");
    }

   // /////////////////////////////
   // Implementation of RuleExecutionEngine interface
   // /////////////////////////////
   
   /**
    * Evaluate a list of Auto rules against the content repostiroies.  It is
    * assumed that the same rules are applicable to all users being 
    * evaluated by the engine.
    * @param env the execution environment to use.
    * @param groupId the group ID whose rules are being evaluated
    * @param rules list of rules that need to be evaluate (auto rules + scheduled rules)
    * @return true if the rules were evaluated, false if this is not the primary server.
    */
   public synchronized boolean evaluateRules(ExecutionEnvironment env, RuleGroupId groupId, Vector rules) {
      // verify that this is the primary server, if not then don't do anything with the connector
      if (ExecutionManager.mgr == null) return false;
      // Deletion runs only on the primary server. It returns false when there is no manager, no
      // connector repository, or this server is not primary.
      ConnectorRepository repos = ExecutionManager.mgr.connectors;
      if (repos == null) return false;
      if (!repos.isInPrimaryServer()) return false;
    
      // env must be a MessageEnvironment; any other type fails with ClassCastException.
      deleteMessages((MessageEnvironment)env, groupId, rules);
      
      return true;
   }
   
   private void deleteMessages(MessageEnvironment env, RuleGroupId groupId, Vector rules) {
      MessageBeanRepository msgBeanRepos = env.getLightMessageRepository();
      
      String condition = null;
      long startTime = System.currentTimeMillis();
      long endTime = startTime;
      try {
         condition = prepareCondition(env, groupId, rules, "", null);
         
         // deleteRule fills this array: element 0 is the number of deliveries deleted, element 1
         // the number of messages. Both are logged, as 0 when nothing ran.
         int list[] = {0, 0};
         if(condition != null) {
            env.getLogger().debug(EVALUATING_RULE.toString(groupId.getName(), condition));
            msgBeanRepos.deleteRule(condition, list);
         }
         env.getLogger().info(TOTAL_DELIVERY_DELETED.toString(Integer.toString(list[0])));
         env.getLogger().info(TOTAL_MSGS_DELETED.toString(Integer.toString(list[1])));
      } catch (ObjectRepositoryException e) {
         env.getLogger().error(PROBLEM_EVALUATING_RULES_FOR_USER.toString(groupId.getName(), e.getMessage()), e);
      } finally {
         // The elapsed time in milliseconds is logged even when the delete failed.
         endTime = System.currentTimeMillis();
         env.getLogger().debug(DELIVERY_DELETE_TIME.toString((endTime-startTime)+""));
      }
   }
   
   /**
    * stop forwards to deleteRuleCancel and start to deleteRuleReset on the light repository.
    */
   public void stop(ExecutionEnvironment env) {
      ((MessageEnvironment)env).getLightMessageRepository().deleteRuleCancel();
   }
   
   public void start(ExecutionEnvironment env) {
      ((MessageEnvironment)env).getLightMessageRepository().deleteRuleReset();
   }
   
   private static Properties prepareProperties(Properties props) {
      Properties propsNew = new Properties();
      // putAll copies only the direct entries. Values that the source Properties found only
      // through its defaults are missing from the copy.
      propsNew.putAll(props);
      
      // disable database function support for the generated conditions
      propsNew.setProperty("welredex.qa.db.supportsFunctions", "false");
      
      return propsNew;
   }
   
   /**
    * Returns the 'prepared' condition for the given set of rules and the group id
    * associated with the entire set of rules.
    * @param env the MessageEnvironment
    * @param groupId the group ID for which the rules apply.
    * @param rules the vector of rules for which to generate the rule condition.
    * @param condition the message repository token condition that needs to be ANDed
    *        with the rule condition
    * @return the prepared rule condition.
    */
   protected String prepareCondition(MessageEnvironment env, RuleGroupId groupId, Vector rules, String condition, Object[] params) throws ObjectRepositoryException {
      // With null rules, the given condition comes back unchanged.
      if (rules == null) {
         return condition;
      }
      
      HashSet listeningFields = new HashSet();
      SQLExpressionNodeUnparser unparser = new SQLExpressionNodeUnparser(msgPropsTabName, deliveryReposTabName, globalPropsTabName, groupId.getName(), props);
      
      // compose the complete rule condition
      StringBuffer tmpRuleCondition = new StringBuffer();

      // add it to the given where condition if it exists
      if((condition != null) && (condition.length() > 0)) {
         // The rules are ANDed with a non-empty base condition. For example, base "A" and grouped
         // rules "R" give "A and (R )". With no grouped text, the base stands alone.
         tmpRuleCondition.append(condition);
         String grouped = this.groupRules(rules, unparser, listeningFields);
         if (grouped.length() > 0) {
            tmpRuleCondition.append(" and (");
            tmpRuleCondition.append(grouped);
            tmpRuleCondition.append(" )");
         }
      } else {
         String grouped = this.groupRules(rules, unparser, listeningFields);
         if (grouped.length() > 0) {
            tmpRuleCondition.append(grouped);
         }
      }
      
      
      // Archive message properties are filled only when groupRules recorded listening fields. The
      // selection uses the base condition and params, not the rule condition.
      if(listeningFields.size() > 0) {
         this.populateMessagePropertiesRepository(env, condition, params, listeningFields);
      }
      return (tmpRuleCondition.toString());
   }
      
   protected void populateMessagePropertiesRepository(MessageEnvironment env, String condition, Object[] params, HashSet listeningFields) throws ObjectRepositoryException {
      MessageBeanRepository msgRepos = env.getArchiveMessageRepository();
      MessageBean[] msgs = msgRepos.getByCondition(condition, params, null, -1);
      // A null result from the archive repository means there is nothing to populate.
      if(msgs == null) {
         return;
      }
      MessagePropertyRepository propRepos = env.getArchiveMessagePropertyRepository();
      for(int i = 0; i < msgs.length; i++) {
         propRepos.add(msgs[i], listeningFields, null);
      }
   }
}
