/*
 * Each status code pairs a small number in the low bits with one category flag bit, which
 * StatusResult tests by masking.
 */
package welredex.message;

public interface StatusCodes {

	class Flags
	{
		/**
		 * ERROR is the sign bit, so error codes are negative ints; MESSAGE_SENT is 3 | 0x40000000
		 * = 0x40000003.
		 */
		public static int ERROR = 0x80000000;
		public static int SUCCESS = 0x40000000;
		public static int RETRY = 0x20000000;
	}
	
	int MESSAGE_ACKNOWLEDGED = 1 | Flags.SUCCESS;
	int MESSAGE_DELIVERED = 2 | Flags.SUCCESS;
	int MESSAGE_SENT = 3 | Flags.SUCCESS;

	int UNABLE_TO_SEND_MESSAGE = 1001 | Flags.ERROR;

	int MALFORMED_MESSAGE = 1003 | Flags.ERROR;
	int ADDRESS_ERROR = 1005 | Flags.ERROR;
	int TRANSFORMATION_FAILURE = 1011 | Flags.ERROR;

	int SERVICE_FAILURE = 1014 | Flags.RETRY;
	int SERVICE_UNAVAILABLE = 1015 | Flags.RETRY;

	int MESSAGE_UNDELIVERABLE = 1020 | Flags.ERROR;
	int AUTH_ERROR = 1024 | Flags.ERROR;

} // end of StatusCodes
