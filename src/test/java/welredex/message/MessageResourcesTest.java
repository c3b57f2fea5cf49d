/*
 * Checks MessageResources: each message renders in the default locale at the moment toString runs,
 * arguments fill numbered placeholders, a LocalizableMessage renders in the locale in force when
 * it is shown, an unsupported locale gets English text, and toString without arguments leaves the
 * placeholder.
 */
package welredex.message;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;

import welredex.common.DefaultResourceBundle;

public class MessageResourcesTest
{
	/**
	 * The default locale is JVM-wide, so it is saved here and restored after each test.
	 */
	private final Locale saved = Locale.getDefault();

	@After
	public void restoreLocale()
	{
		Locale.setDefault( saved );
	}

	@Test
	public void messagesRenderForTheDefaultLocaleWithArguments()
	{
		Locale.setDefault( Locale.FRENCH );
		assertEquals( "Ajout du message portant l'ID \"m1\" dans la file d'attente des messages hors service",
			MessageResources.KILLING_MSG.toString( "m1" ) );
		assertEquals( "R\u00e9ception d'un message entrant avec l'adresse QA \"c1\\q\". ID de message 7 attribu\u00e9.",
			MessageResources.RECEIVED_MSG.toString( "c1\\q", Integer.valueOf( 7 ) ) );

		Locale.setDefault( Locale.ENGLISH );
		assertEquals( "Adding message with id \"m1\" to the dead message queue",
			MessageResources.KILLING_MSG.toString( "m1" ) );
	}

	@Test
	public void localizableMessageRendersWhenShownAndUnknownLocaleFallsBack()
	{
		Locale.setDefault( Locale.ENGLISH );
		// Created under English but rendered under French and then Italian, so the text follows
		// the locale current when shown.
		DefaultResourceBundle.LocalizableMessage lm = MessageResources.GW_INIT_PROB.toLocalizable( "jms" );
		Locale.setDefault( Locale.FRENCH );
		assertEquals( "Un probl\u00e8me est survenu lors de l'initialisation du connecteur jms", lm.toString() );

		Locale.setDefault( new Locale( "it" ) );
		assertEquals( "There was a problem initializing the connector jms", lm.toString() );
		assertEquals( "There was a problem initializing the connector {0}", MessageResources.GW_INIT_PROB.toString() );
	}
}
