/*
 * Finishes start-up once the menu XML is read. execute loads the screens, chooses the first screen
 * from the ad manager's mode and the application's showDemoScreen setting, and clears the game
 * view's loading flag so input and the timeline start. For modes 1 and 2 the intro opens directly.
 * For the other modes, execute either prepares the activation screen and starts the countdown, or
 * builds a demo intro with buy, play and quit buttons. The static builders assemble the activation
 * and activated screens from application strings and register them.
 */
package com.rennolix.efw.screens;

import java.io.IOException;

import unnamed.DisplayManager;
import unnamed.DisplayState;
import unnamed.ImageListener;
import unnamed.XmlException;
import unnamed.XmlReader;

class ScreenFlow implements ImageListener {
	private XmlReader reader;
	private AdLoader loader;

	ScreenFlow(AdLoader loader, XmlReader reader) {
		this.loader = loader;
		this.reader = reader;
	}

	public final void execute() {
		try {
			AdLoader.readScreens(this.loader, this.reader);
			// The screens end the menu XML, so its reader is done with.
			this.reader.close();
			if (AdManager.getInstance().mode != 1
					&& AdManager.getInstance().mode != 2) {
				// The countdown is started here, but startDemoTimer only runs it in mode 0, so
				// mode 3 gets the activation screen without a timer.
				if (EMidlet.getInstance().showDemoScreen) {
					createActivationScreen();
					AdManager.getInstance().startDemoTimer();
					ScreenRegistry.getInstance().show("intro");
				} else {
					// Create Demo Intro Screen

					ComponentContainer demoIntro = new ComponentContainer(
							"demointro");
					demoIntro.setWriterType(2);
					Placement centeredLayout = new Placement();
					centeredLayout.setType(2);

					// The layout box starts halfway down and is a third of the height tall, e.g.
					// 160 and 106 on a 320-pixel-high display.
					centeredLayout.setBounds(0, DisplayState.getInstance()
							.getHeight() / 2, DisplayState.getInstance()
							.getWidth(), DisplayState.getInstance().getHeight() / 3);

					demoIntro.layout = centeredLayout;

					TiledImageWidget logo = new TiledImageWidget("logo",
							"/res/rennolix.png");
					logo.borderWidth = 0;
					logo.setSize(DisplayState.getInstance().getWidth(), logo.height);
					logo.opaque = false;
					// The logo sits a third of the way down and spans the full width, keeping its
					// own height.
					logo.setLocation(0, DisplayState.getInstance().getHeight() / 3);

					demoIntro.addComponent(logo);

					SelectableLabel buyBuy = new SelectableLabel("buy");
					// Each button is widened by half its current width, e.g. 60 to 90, keeping its
					// height.
					buyBuy.setSize(buyBuy.width * 3 / 2, buyBuy.height);
					buyBuy.setText(EMidlet.getInstance().buyBuyGame);
					buyBuy.setSelectedBgColor(0x800000);
					buyBuy.listener = new BuyAction();
					demoIntro.addComponent(buyBuy);

					SelectableLabel buyPlay = new SelectableLabel("play");
					buyPlay.setSize(buyPlay.width * 3 / 2, buyPlay.height);
					buyPlay.setText(EMidlet.getInstance().buyPlayDemo);
					buyPlay.setSelectedBgColor(0x800000);
					buyPlay.listener = new PlayAction();
					demoIntro.addComponent(buyPlay);

					SelectableLabel buyQuit = new SelectableLabel("quit");
					buyQuit.setSize(buyQuit.width * 3 / 2, buyQuit.height);
					buyQuit.setText(EMidlet.getInstance().buyQuit);
					buyQuit.setSelectedBgColor(0x800000);
					buyQuit.listener = new ExitAction();
					demoIntro.addComponent(buyQuit);

					// Must be registered before show can find it by name.
					ScreenRegistry.getInstance().register(demoIntro, true);

					ScreenRegistry.getInstance().show("demointro");
				}

			} else {
				ScreenRegistry.getInstance().show("intro");
			}
			// Only cleared on success; if reading fails, the exception is printed and the view
			// stays on its loading screen.
			EMidlet.getInstance().gameScreen.loading = false;
		} catch (XmlException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private ScreenFlow() {
	}

	/**
	 * Builds the activation screen: logo, app name, continue button, description, price and a quit
	 * button pinned to the bottom-right corner, with its own action registry; it then registers
	 * and returns the screen.
	 */
	public static ComponentContainer createActivationScreen() {
		ComponentContainer activation = new ComponentContainer("activationscreen");
		activation.setWriterType(2);
		activation.actions = new ActionRegistry();

		Placement centeredLayout = new Placement();
		centeredLayout.setType(2);
		activation.layout = centeredLayout;

		TiledImageWidget logo = new TiledImageWidget("logo", "/res/rennolix.png");
		logo.borderWidth = 0;
		logo.setSize(DisplayState.getInstance().getWidth(), logo.height);
		activation.addComponent(logo);

		MessageLabel name = new MessageLabel("name");
		name.setText(EMidlet.getInstance().appName);
		// The label is one text line tall for the app name and spans the full width.
		name.setSize(DisplayState.getInstance().getWidth(), DisplayManager
				.getInstance().stringHeight(EMidlet.getInstance().appName));
		name.setBgColor(-1);
		name.setTextColor(0xffffff);
		name.borderWidth = 0;

		activation.addComponent(name);

		SelectableLabel buyContinue = new SelectableLabel("continue");
		buyContinue.setText(EMidlet.getInstance().buyContinue);
		buyContinue.setBgColor(-1);
		buyContinue.setSelectedBgColor(0x800000);
		buyContinue.setTextColor(0xffffff);
		buyContinue.borderWidth = 0;
		buyContinue.listener = new ContinueAction();
		activation.addComponent(buyContinue);

		MessageLabel desc1 = new MessageLabel("desc1");
		desc1.setText(EMidlet.getInstance().buyDesc);
		desc1.setSize(DisplayState.getInstance().getWidth() - 20,
				DisplayState.getInstance().getHeight() / 4);
		desc1.setBgColor(-1);
		desc1.setTextColor(0xffffff);
		desc1.borderWidth = 0;
		activation.addComponent(desc1);

		MessageLabel price = new MessageLabel("price");
		price.setText(EMidlet.getInstance().buyPrice);
		price.setSize(DisplayState.getInstance().getWidth(), 40);
		price.setBgColor(-1);
		price.setTextColor(0xffffff);
		price.borderWidth = 0;
		activation.addComponent(price);

		SelectableLabel exit = new SelectableLabel("quit");
		exit.opaque = false;
		exit.setText(EMidlet.getInstance().buyQuit);
		exit.setBgColor(-1);
		exit.setSelectedBgColor(0x800000);
		exit.setTextColor(0xffffff);
		// Placing the button by its own size keeps it flush with the bottom-right corner: a 60 by
		// 20 button on a 240 by 320 display lands at 180, 300.
		exit.setLocation(DisplayState.getInstance().getWidth() - exit.width,
				DisplayState.getInstance().getHeight() - exit.height);
		exit.listener = new ExitAction();
		activation.addComponent(exit);

		ScreenRegistry.getInstance().register(activation, true);
		return activation;
	}

	/**
	 * Builds the screen shown after an activation attempt. True gives the success text plus two
	 * extra lines around the OK button; false gives the failure text in a taller 100-pixel label.
	 * The flag is passed to the OK button's listener too.
	 */
	public static ComponentContainer createActivatedScreen(boolean intro) {
		ComponentContainer activated = new ComponentContainer("activatedscreen");
		activated.setWriterType(2);
		Placement layout = new Placement();
		layout.setType(2);
		activated.layout = layout;

		Widget logo = new TiledImageWidget("logo", "/res/rennolix.png");
		logo.borderWidth = 0;
		activated.addComponent(logo);

		MessageLabel label = new MessageLabel("activatedlabel");
		label.setText(intro ? EMidlet.getInstance().buySuccess : EMidlet
				.getInstance().buyFail);
		label.setSize(DisplayState.getInstance().getWidth() - 20, intro ? 30 : 100);
		label.setBgColor(-1);
		label.setTextColor(0xffffff);
		label.borderWidth = 0;

		activated.addComponent(label);

		if (intro) {
			label = new MessageLabel("activatedlabel2");
			label.setText(EMidlet.getInstance().buySuccess2);
			label.setSize(DisplayState.getInstance().getWidth() - 20, 60);
			label.setBgColor(-1);
			label.setTextColor(0xffffff);
			label.borderWidth = 0;
			activated.addComponent(label);
		}
		SelectableLabel startGame = new SelectableLabel("startgame");
		startGame.setText(EMidlet.getInstance().buyOk);
		startGame.setBgColor(-1);
		startGame.setSelectedBgColor(0x800000);
		startGame.setTextColor(0xffffff);
		startGame.listener = new ActivationListener(intro);
		activated.addComponent(startGame);

		if (intro) {
			label = new MessageLabel("activatedlabel3");
			label.setText(EMidlet.getInstance().buySuccess3);
			label.setSize(DisplayState.getInstance().getWidth() - 20, 40);
			label.setBgColor(-1);
			label.setTextColor(0xffffff);
			label.borderWidth = 0;
			activated.addComponent(label);
		}

		ScreenRegistry.getInstance().register(activated, true);
		return activated;

	}
}
