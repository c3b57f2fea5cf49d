/*
 * Adds nothing; all behaviour comes from MessageBeanRepositoryBean.
 */
package welredex.message.repository;

public class MainMessageRepository extends MessageBeanRepositoryBean
{
}
