package welredex.message.qa;

/**
 * Base of the message factories; a subclass supplies the message implementations.
 */
public abstract class QAMessageFactoryImpl implements QAMessageFactory {

   public QAMessageFactoryImpl() {
      super();
   }
}
