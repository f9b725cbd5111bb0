/*
 * Reads the game's XML resources and turns them into runtime objects: config values and bitmap
 * fonts, menu media lists, screens with their widgets, actions and animations, and levels.
 * loadConfig sets the menu, game and language paths that the other loaders open, so it has to run
 * before loadAll and loadLevels. loadLevels also appends the pauseImages that loadAll reads. The
 * element readers share one reader and depend on where it stands. Each is entered on an element's
 * start and leaves the reader where its caller's loop expects it. Results go to singletons such as
 * ScreenRegistry, TimelineManager, LevelManager, DisplayManager and the media managers.
 */
package com.rennolix.efw.screens;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.game.Sprite;

import org.xmlpull.v1.XmlPullParser;

import unnamed.AnimationLoop;
import unnamed.DisplayManager;
import unnamed.DisplayState;
import unnamed.Drawable;
import unnamed.Effect;
import unnamed.Ellipse;
import unnamed.FireEffect;
import unnamed.GridMath;
import unnamed.HighScore;
import unnamed.ImageCache;
import unnamed.LevelManager;
import unnamed.Localizer;
import unnamed.SoundPlayer;
import unnamed.TimelineManager;
import unnamed.VideoManager;
import unnamed.XmlException;
import unnamed.XmlReader;

/**
 * Builds screens, layouts, actions, animations, media lists, fonts and levels from XML resources.
 * Each read method starts on an element's start and loops on reader.next() until an end tag.
 * Most then call next() once more, so the caller's loop resumes at the following sibling.
 */
final class AdLoader {

	/**
	 * Image paths from the menu XML's pause_images block. loadLevels appends them to every level's
	 * image list, so they must be read before loadLevels runs.
	 */
	private String[] pauseImages;

	/**
	 * Video paths from the videos block, handed to VideoManager.loadVideos by loadAll.
	 */
	private String[] videos;

	/**
	 * Resource path of the level XML. loadConfig takes it from game_xml_path and loadLevels opens
	 * it.
	 */
	private String gameXmlPath;

	/**
	 * Resource path of the menu XML. loadConfig takes it from menu_xml_path and loadAll opens it.
	 */
	private String menuXmlPath;

	/**
	 * Taken from default_language_path. It is copied into Localizer.languagePath as soon as it is
	 * read.
	 */
	private String defaultLanguagePath;

	/**
	 * Static so getMenuImages can return it without an instance. Holds the menu_images paths
	 * followed by four fixed image paths.
	 */
	private static String[] menuImages;

	/**
	 * Static. readSounds fills it, loadAll preloads it and getSounds returns it.
	 */
	private static String[] sounds;

	/**
	 * Does no work. The paths stay null until loadConfig fills them.
	 */
	public AdLoader() {

	}

	public final void loadAll() {
		try {
			// Reads the menu XML and starts loading the resources it lists. The order of sections
			// in the file must match the reads below: image lists, sounds and videos, then
			// screens. Any failure is printed and loading stops, leaving later lists unset.
			XmlReader reader = new XmlReader();
			reader.open(new InputStreamReader(getClass().getResourceAsStream(
					menuXmlPath)));

			// Moves off the document start before the ScreenFlow is built on this reader.
			reader.next();
			// The ScreenFlow keeps the reader and, told by the image cache that the menu images
			// are in, reads the screen definitions that follow the media lists and closes it.
			ScreenFlow menuLoader = new ScreenFlow(this, reader);
			// Moves to the first section, where readImageLists is entered.
			reader.next();
			readImageLists(reader);
			readSounds(reader);	
			readVideos(reader);
			// The listener is set before loadInBackground starts, so it is in place when the menu
			// images begin loading.
			ImageCache.getInstance().setListener(menuLoader);
			// The sound and video lists are handed over only after all three reads, because those
			// reads fill the fields these calls use.
			SoundPlayer.getInstance().preload(sounds);		
			VideoManager.getInstance().loadVideos(videos);
			ImageCache.getInstance().loadInBackground(menuImages);

		} catch (Exception ex) {
			// Errors are only printed. The caller gets no signal that loading stopped.
			ex.printStackTrace();
		}

	}

	/**
	 * Builds Effects for one animations block of a screen and registers each with TimelineManager.
	 * It is entered on the animations start tag. If the current element has any other name,
	 * nothing is read.
	 */
	private void readAnimations(ComponentContainer screen, XmlReader reader)
			throws IOException, XmlException {
		String tag;
		String frameTime = null;
		int attributeCount = 0;
		String animationName = null;
		String targetId = null;
		String elementName = null;
		String[] frameArray = null;
		String actionName = null;
		String actionParam = null;
		int loopCount = 0;
		int loopDelay = 0;
		int repeatMode = 0;
		int timerPeriod = 0;
		int[] range = new int[2];
		if (reader.getName().equals("animations")) { // animations node
			// The first attribute of animations is a timer period. An empty value leaves 0, which
			// skips setPeriod below.
			if (!reader.getAttribute(0).equals(""))
				timerPeriod = Integer.parseInt(reader.getAttribute(0));

			// Reads until the end of the document, or until an "animations" end tag closes the
			// block. Per-animation settings are collected from child start tags. The end tag of
			// "animation" is where the collected values are turned into one Effect.
			while (reader.next() != XmlPullParser.END_DOCUMENT
					&& (!(tag = reader.getName()).equals("animations") ||
							reader.getEventType() != XmlPullParser.END_TAG)) {

				if (tag.equals("animation") && reader.getEventType() == XmlPullParser.START_TAG) {
					animationName = reader.getAttribute(0);
					attributeCount = reader.getAttributeCount();

					// The attribute count decides the animation's target. With 4 attributes the
					// target is a drawable part of a component. With 3 it is a component. With 2
					// it is the game screen layer. The frameTime attribute always comes last.
					if (attributeCount == 4) {
						targetId = reader.getAttribute(1);
						elementName = reader.getAttribute(2);
						frameTime = reader.getAttribute(3);
					} else if (attributeCount == 3) {
						targetId = reader.getAttribute(1);
						frameTime = reader.getAttribute(2);
					} else if (attributeCount == 2) {
						frameTime = reader.getAttribute(1);
					}
				} else if (tag.equals("animation") && reader.getEventType() == XmlPullParser.END_TAG) {
					// anim_param must have appeared inside this animation before its end tag. Each
					// piece is parsed as an int frame index, so pieces "0", "1", "2" become {0, 1,
					// 2}.
					int[] frameIndices = new int[frameArray.length];
					for (int i = 0; i < frameArray.length; i++) {
						frameIndices[i] = Integer.parseInt(frameArray[i]);
					}
					Effect animation = null;
					if (attributeCount == 4) {

						// Each target part accepts three spellings. The two selected forms cast
						// the component to SelectableLabel, so the target must be a button-type
						// component. An unmatched name leaves element null.
						Drawable element = null;

						if (elementName.equals("getfg")
								|| elementName.equals("fg")
								|| elementName.equals("foreground")) {
							element = screen.getComponent(targetId).foreground;
						} else if (elementName.equals("getbg")
								|| elementName.equals("bg")
								|| elementName.equals("background")) {
							element = screen.getComponent(targetId).background;
						} else if (elementName.equals("getselectedbg")
								|| elementName.equals("selectedbg")
								|| elementName.equals("selected_background")) {
							element = ((SelectableLabel) screen
									.getComponent(targetId))
									.getSelectedBackground();
						} else if (elementName.equals("getselectedfg")
								|| elementName.equals("selectedfg")
								|| elementName.equals("selected_foreground")) {
							element = ((SelectableLabel) screen
									.getComponent(targetId))
									.getSelectedForeground();
						}
						// An "action" child makes this animation an action-bearing variant.
						if (actionName != null)
							animation = new AnimationToggle(animationName, element,
									Integer.parseInt(frameTime), frameIndices,
									actionParam);
						else
							animation = new Effect(animationName, element,
									Integer.parseInt(frameTime), frameIndices);
					} else if (attributeCount == 3) {
						if (actionName != null)
							animation = new AnimationToggleItem(animationName,
									screen.getComponent(targetId), Integer
											.parseInt(frameTime), frameIndices,
									actionParam);
						else
							animation = new Effect(animationName, screen
									.getComponent(targetId), Integer
									.parseInt(frameTime), frameIndices);
					} else {
						if (actionName != null)
							animation = new AnimationEnabledItem(animationName,
									EMidlet.getInstance().gameScreen.graphicsContext, Integer
											.parseInt(frameTime), frameIndices,
									actionParam);
						else
							animation = new Effect(animationName,
									EMidlet.getInstance().gameScreen.graphicsContext, Integer
											.parseInt(frameTime), frameIndices);
					}

					// setInterval is always called. The range is {0, 0} if no interval tag has
					// appeared yet in this block.
					animation.setInterval(range[0], range[1]);
					// loopCount, loopDelay, repeatMode and range all carry over to the next
					// animation unless overwritten.
					if (loopCount != 0)
						animation.setLoopCount(loopCount);

					// Each of these guards treats 0 as unset. An explicit 0 in the XML leaves the
					// Effect's own default in place.
					if (loopDelay != 0)
						animation.setLoopDelay(loopDelay);

					if (repeatMode != 0)
						animation.setRepeatMode(repeatMode);

					// The timer period is applied once per built animation, always with the same
					// block-level value.
					if (timerPeriod != 0)
						TimelineManager.getInstance().setPeriod(timerPeriod);

					// The animation is registered as soon as it is built. Nothing keeps a
					// reference to it here.
					TimelineManager.getInstance().addEffect(animation);
					// Only per-animation identity fields and the action are cleared here. Range
					// and the loop values keep their previous values.
					animationName = null;
					actionName = null;
					actionParam = null;
					frameTime = null;
					elementName = null;
					targetId = null;
					frameArray = null;
				} else if (tag.equals("anim_param") && reader.getEventType() == XmlPullParser.START_TAG) {
					// Stores the raw pieces. They are parsed only when the animation's end tag
					// arrives.
					frameArray = HighScore.split(reader.getText(), ",");
				} else if (tag.equals("interval") && reader.getEventType() == XmlPullParser.START_TAG) {
					// The first attribute goes to range[0] and the second to range[1]. An interval
					// with 10 and 40 gives setInterval(10, 40) for this animation and the ones
					// after it.
					range[0] = Integer.parseInt(reader.getAttribute(0));
					range[1] = Integer.parseInt(reader.getAttribute(1));
				} else if (tag.equals("loop_count") && reader.getEventType() == XmlPullParser.START_TAG) {
					loopCount = Integer.parseInt(reader.getText());
				} else if (tag.equals("loop_delay") && reader.getEventType() == XmlPullParser.START_TAG) {
					loopDelay = Integer.parseInt(reader.getText());
				} else if (tag.equals("repeat_mode") && reader.getEventType() == XmlPullParser.START_TAG) {
					repeatMode = Integer.parseInt(reader.getText());
				} else if (tag.equals("action") && reader.getEventType() == XmlPullParser.START_TAG) {
					// Only the presence of the action name matters below. The Effect constructors
					// receive actionParam, never the name.
					actionName = reader.getAttribute(0);
				} else if (tag.equals("param") && reader.getEventType() == XmlPullParser.START_TAG) {
					actionParam = reader.getText();
				}

			}
		}
	}

	/**
	 * Reads a layout element's children into a new Placement. No next() follows the loop, so the
	 * caller resumes at the layout's end tag.
	 */
	private static Placement readLayout(XmlReader reader) throws IOException,
			XmlException {

		int angleStart = 0;
		int angleEnd = 0;
		Placement layout = new Placement();
		while (reader.next() != XmlPullParser.END_TAG) {
			String tag = reader.getName();
			if (tag.equals("type")) {
				String value = reader.getText();
				if (!value.equals("")) {
					// Layout type names map to fixed codes passed to setType. The spellings must
					// match the XML exactly, including "horizantal". An unknown name leaves the
					// default.
					if (value.equals("vertical_center"))
						layout.setType(7);
					else if (value.equals("vertical_left"))
						layout.setType(6);
					else if (value.equals("vertical_right"))
						layout.setType(8);
					else if (value.equals("diagonal_left"))
						layout.setType(9);
					else if (value.equals("diagonal_right"))
						layout.setType(10);
					else if (value.equals("horizantal_center"))
						layout.setType(4);
					else if (value.equals("horizantal_bottom"))
						layout.setType(5);
					else if (value.equals("horizantal_top"))
						layout.setType(3);
					else if (value.equals("free"))
						layout.setType(1);
					else if (value.equals("vertical_horizontal_flow"))
						layout.setType(2);
					else if (value.equals("elliptical"))
						layout.setType(0);
				}
			} else if (tag.equals("x")) {
				// x, y, width and height each call setBounds with the other three current values,
				// so these tags may come in any order. Empty text is skipped.
				String value = reader.getText();
				if (!value.equals("")) {
					layout.setBounds(Integer.parseInt(value), layout.originY,
							layout.extentX, layout.extentY);
				}
			} else if (tag.equals("y")) {
				String value = reader.getText();
				if (!value.equals("")) {
					layout.setBounds(layout.originX, Integer.parseInt(value),
							layout.extentX, layout.extentY);
				}
			} else if (tag.equals("width")) {
				String value = reader.getText();
				if (!value.equals("")) {
					layout.setBounds(layout.originX, layout.originY, Integer
							.parseInt(value), layout.extentY);
				}
			} else if (tag.equals("height")) {
				String value = reader.getText();
				if (!value.equals("")) {
					layout.setBounds(layout.originX, layout.originY, layout
							.extentX, Integer.parseInt(value));
				}
			} else if (tag.equals("ellipse")) {

				// Radii and center are reapplied on every tag with the latest pair, so order does
				// not matter. For example, a=20 followed by b=10 ends with setRadii(20, 10).
				int a = 0, b = 0, x = 0, y = 0;
				Ellipse ellipse = new Ellipse();
				while (reader.next() != XmlPullParser.END_TAG) {
					tag = reader.getName();
					if (tag.equals("a")) {
						a = Integer.parseInt(reader.getText());
						ellipse.setRadii(a, b);
					} else if (tag.equals("b")) {
						b = Integer.parseInt(reader.getText());
						ellipse.setRadii(a, b);
					} else if (tag.equals("angle")) {
						ellipse.setAngle(Integer.parseInt(reader.getText()));
					} else if (tag.equals("x")) {
						x = Integer.parseInt(reader.getText());
						ellipse.setCenter(x, y);
					} else if (tag.equals("y")) {
						y = Integer.parseInt(reader.getText());
						ellipse.setCenter(x, y);
					}

				}
				// The ellipse is attached only after its own end tag has been reached.
				layout.ellipse = ellipse;

			} else if (tag.equals("angle_start")) {
				// Like the ellipse values, the two angles are reapplied together. angle_end alone
				// gives setAngles(0, end).
				angleStart = Integer.parseInt(reader.getText());
				layout.setAngles(angleStart, angleEnd);
			} else if (tag.equals("angle_end")) {
				angleEnd = Integer.parseInt(reader.getText());
				layout.setAngles(angleStart, angleEnd);
			}

		}
		return layout;
	}

	/**
	 * Applies the tags common to every widget to a widget that is already constructed. The element
	 * readers call it after one next() from the widget's start tag. It steps past the attributes
	 * block's end tag before returning.
	 */
	private static void readWidgetAttributes(Widget widget, XmlReader reader)
			throws IOException, XmlException {
		while (reader.next() != XmlPullParser.END_TAG) {
			String tag = reader.getName();
			if (tag.equals("x")) {
				int x = Integer.parseInt(reader.getText());
				widget.setLocation(x, widget.y);
			} else if (tag.equals("y")) {
				int y = Integer.parseInt(reader.getText());
				widget.setLocation(widget.x, y);
			} else if (tag.equals("width")) {
				int width = Integer.parseInt(reader.getText());
				widget.setSize(width, widget.height);
			} else if (tag.equals("height")) {
				int height = Integer.parseInt(reader.getText());
				widget.setSize(widget.width, height);
			} else if (tag.equals("enabled")) {
				String value = reader.getText();
				// Only "true" or "1" give true. Any other text, including empty, gives false.
				// visible, auto_resize and auto_pos follow the same rule.
				widget.enabled = value.equals("true") || value.equals("1");

			} else if (tag.equals("visible")) {
				String value = reader.getText();
				widget.visible = value.equals("true") || value.equals("1");

			} else if (tag.equals("auto_resize")) {
				String value = reader.getText();
				// auto_resize sets the autoSize field.
				widget.autoSize = value.equals("true") || value.equals("1");

			} else if (tag.equals("auto_pos")) {
				String value = reader.getText();
				// auto_pos is stored in the opaque field.
				widget.opaque = value.equals("true") || value.equals("1");

			} else if (tag.equals("background_color")) {

				// The background and foreground colors are hexadecimal text, so "FF0000" gives
				// 16711680. border_color below, and the selected colors in readButton, are parsed
				// as decimal.
				widget.setBgColor(Integer.parseInt(reader.getText(), 16));

			} else if (tag.equals("foreground_color")) {
				widget.setTextColor(Integer.parseInt(reader.getText(), 16));


			} else if (tag.equals("border_color")) {
				widget.borderColor = Integer.parseInt(reader.getText());

			} else if (tag.equals("border_size")) {
				widget.borderWidth = Integer.parseInt(reader.getText());

			} else if (tag.equals("background")) {
				// A nested drawable is read in place. readDrawable returns on its end tag, so this
				// loop goes on with the next sibling.
				widget.setBackground(readDrawable(reader));
			} else if (tag.equals("foreground")) {
				widget.setForeground(readDrawable(reader));
			}

		}
		reader.next();
	}

	/**
	 * Reads an image description into a Drawable. No next() follows the loop, so the caller
	 * resumes at this element's end tag.
	 */
	private static Drawable readDrawable(XmlReader reader) throws IOException,
			XmlException {
		Drawable d = null;
		String tag;
		String path = null;
		int frameWidth = -1;
		int frameHeight = -1;
		int resizeWidth = 0;
		int resizeHeight = 0;
		while (reader.next() != XmlPullParser.END_TAG) {
			tag = reader.getName();
			if (tag.equals("imagepath")) {
				path = reader.getText();
			} else if (tag.equals("framewidth")) {
				frameWidth = Integer.parseInt(reader.getText());
			} else if (tag.equals("frameheight")) {
				frameHeight = Integer.parseInt(reader.getText());
			} else if (tag.equals("imagewidth")) {
				resizeWidth = Integer.parseInt(reader.getText());
			} else if (tag.equals("imageheight")) {
				resizeHeight = Integer.parseInt(reader.getText());
			}
		}

		// The framed constructor is chosen only when both frame sizes are present. A framewidth of
		// 16 with no frameheight falls through to the plain constructor, and the 16 is dropped.
		// The resize values default to 0.
		if (frameWidth != -1 && frameHeight != -1)
			d = new Drawable(path, frameWidth, frameHeight, resizeWidth, resizeHeight, false);
		else
			d = new Drawable(path, resizeWidth, resizeHeight, false);

		return d;
	}

	/**
	 * Builds one of three SelectableLabel kinds from type, with the first attribute passed to the
	 * constructor. Blocks must come in this order: common attributes, button settings, an options
	 * block for optionbutton only, then actions.
	 */
	private SelectableLabel readButton(XmlReader reader, String type)
			throws IOException, XmlException {
		SelectableLabel button = null;

		String textKey = null;
		if (type.equals("button"))
			button = new SelectableLabel(reader.getAttribute(0));
		else if (type.equals("optionbutton"))
			button = new CyclingLabel(reader.getAttribute(0));
		else if (type.equals("sharebutton"))
			button = new BubbleTooltip(reader.getAttribute(0));

		// Moves onto the common attributes block, which readWidgetAttributes consumes.
		reader.next();
		readWidgetAttributes(button, reader);

		while (reader.next() != XmlPullParser.END_TAG) {
			String tag = reader.getName();
			if (tag.equals("alignment")) {
				String value = reader.getText();
				if (value.equals("LEFT_CENTER"))
					button.setAlignment(0);
				else if (value.equals("RIGHT_CENTER"))
					button.setAlignment(1);
				else if (value.equals("CENTER"))
					button.setAlignment(2);
			} else if (tag.equals("text")) {
				String value = reader.getText();
				button.setText(value);

			} else if (tag.equals("textKey")) {
				// For optionbutton the key is held back and applied only after setOptions below.
				// Other kinds get it at once.
				String value = reader.getText();
				if (type.equals("optionbutton"))
					textKey = value;
				else
					button.setTextKey(value, true);

			} else if (tag.equals("selected_background_color")) {
				// The selected colors are parsed as decimal, unlike the hexadecimal base colors.
				button.setSelectedBgColor(Integer.parseInt(reader.getText()));

			} else if (tag.equals("selected_foreground_color")) {
				button.setSelectedTextColor(Integer.parseInt(reader.getText()));

			} else if (tag.equals("selected_border_color")) {
				button.setSelectedBorderColor(Integer
						.parseInt(reader.getText()));
			} else if (tag.equals("selected_border_size")) {
				button
						.setSelectedBorderWidth(Integer.parseInt(reader.getText()));
			} else if (tag.equals("vertical_offset")) {
				// vertical_offset goes to setOffsetY and horizontal_offset goes to setPadding.
				button.setOffsetY(Integer.parseInt(reader.getText()));
			} else if (tag.equals("horizontal_offset")) {
				button.setPadding(Integer.parseInt(reader.getText()));
			} else if (tag.equals("selected_background")) {
				button.setSelectedBackground(readDrawable(reader));
			} else if (tag.equals("selected_foreground")) {

				button.setSelectedForeground(readDrawable(reader));
			}

		}
		// Steps past the button settings block's end tag onto the next block.
		reader.next();

		if (type.equals("optionbutton")) {
			Vector options = new Vector();

			// option_key and image_path values go into one list in document order, so keys "on"
			// then "off" give {"on", "off"}. Other tags are read and ignored.
			while (reader.next() != XmlPullParser.END_TAG) {
				String tag = reader.getName();
				String value = reader.getText();
				if (tag.equals("option_key") || tag.equals("image_path"))
					options.addElement(value);
			}
			String[] temp = new String[options.size()];

			for (int i = 0; i < temp.length; i++)
				temp[i] = (String) options.elementAt(i);

			((CyclingLabel) button).setOptions(temp, true);

			if (textKey != null)
				button.setTextKey(textKey, true);

			reader.next();
		}
		// The listener group has to exist before readActions, which adds to a Widget's listener.
		button.listener = new StageListenerGroup();
		readActions(button, reader);
		// Steps past the actions block so the screen loop resumes at the next component.
		reader.next();

		return button;
	}

	/**
	 * Gives the screen a new ActionRegistry. readActions registers into scene.actions, so this
	 * must run first, and a second actions block replaces the earlier registry.
	 */
	private void initActions(ComponentContainer scene) {
		scene.actions = new ActionRegistry();
	}

	/**
	 * Reads one actions block and attaches each action to the scene. Only Widget,
	 * ComponentContainer and VideoScreen receive them. For any other type the ActionRunner is
	 * built and then dropped.
	 */
	private static void readActions(Object scene, XmlReader reader)
			throws IOException, XmlException {
		String actionName = null;
		String actionParam = null;
		int eventType = 0;
		String tag;
		// Reads until the end of the document, or until an "actions" end tag ends the block. Event
		// tags set the current event type. Each "action" end tag closes one action and registers
		// it under the latest event type, which stays 0 if none came first.
		while (reader.next() != XmlPullParser.END_DOCUMENT
				&& (!(tag = reader.getName()).equals("actions") || reader.getEventType() != XmlPullParser.END_TAG)) {

			if (tag.equals("action_performed") && reader.getEventType() == XmlPullParser.START_TAG) {
				// The six event tags map to codes 1 to 6, from action_performed through on_close.
				// The code stays in force for every later action in the block until another event
				// tag appears.
				eventType = 1;
			} else if (tag.equals("on_selected") && reader.getEventType() == XmlPullParser.START_TAG) {
				eventType = 2;
			} else if (tag.equals("on_deselected") && reader.getEventType() == XmlPullParser.START_TAG) {
				eventType = 3;
			} else if (tag.equals("on_value_change") && reader.getEventType() == XmlPullParser.START_TAG) {
				eventType = 4;
			} else if (tag.equals("on_shown") && reader.getEventType() == XmlPullParser.START_TAG) {
				eventType = 5;
			} else if (tag.equals("on_close") && reader.getEventType() == XmlPullParser.START_TAG) {
				eventType = 6;
			} else if ((reader.getName().equals("action"))
					&& reader.getEventType() == XmlPullParser.START_TAG) {
				// actionName is not cleared after registration. An action tag without a name
				// attribute would not occur, since getAttribute(0) is read each time.
				actionName = reader.getAttribute(0);
			} else if (tag.equals("param") && reader.getEventType() == XmlPullParser.START_TAG) {
				actionParam = reader.getText();
			} else if (tag.equals("action") && reader.getEventType() == XmlPullParser.END_TAG) {

				// The runner keeps the scene, so the action can act on the screen or widget that
				// owns it.
				ActionRunner action = new ActionRunner(scene, actionName,
						actionParam);
				if (scene instanceof Widget)
					((Widget) scene).listener
							.addListener(eventType, action);
				else if (scene instanceof ComponentContainer)
					((ComponentContainer) scene).actions.register(
							eventType, action);
				else if (scene instanceof VideoScreen) {
					((VideoScreen) scene).listener
							.addListener(eventType, action);
				}
				// Only the param is cleared. An action with no param child gets null rather than
				// the previous action's param.
				actionParam = null;

			}

		}
	}

	/**
	 * Reads the image-list section. The menu_images and pause_images children may come in either
	 * order. A list that is absent leaves its field as it was.
	 */
	private void readImageLists(XmlReader reader) throws IOException,
			XmlException {

		Vector menuImagesVect = new Vector();
		Vector pauseImagesVect = new Vector();

		while (reader.next() != XmlPullParser.END_TAG) {
			String tag = reader.getName();
			if (tag.equals("menu_images")) {
				while (reader.next() != XmlPullParser.END_TAG) {
					String value = reader.getText();
					menuImagesVect.addElement(value);
				}
				// Four extra slots are kept for fixed paths. Three menu images give an array of 7,
				// with the fixed paths at indices 3 to 6.
				String[] temp = new String[menuImagesVect.size()+4];

				for (int i = 0; i < menuImagesVect.size(); i++)
					temp[i] = (String) menuImagesVect.elementAt(i);

				temp[temp.length-4]="/res/facebook.png";
				temp[temp.length-3]="/res/twitter.png";
				temp[temp.length-2]="/res/vk.png";
				temp[temp.length-1]="/res/rennolix.png";
				menuImages = temp;

			} else if (tag.equals("pause_images")) {
				while (reader.next() != XmlPullParser.END_TAG) {
					String value = reader.getText();
					pauseImagesVect.addElement(value);
				}

				// The pause list is copied as read, with no extra entries.
				String[] temp = new String[pauseImagesVect.size()];

				for (int i = 0; i < pauseImagesVect.size(); i++)
					temp[i] = (String) pauseImagesVect.elementAt(i);

				this.pauseImages = temp;

			}

		}
		// Steps past the section's end tag so readSounds is entered on the next section.
		reader.next();
	}

	/**
	 * Collects the sound children's text into the static sounds array, replacing any earlier
	 * array.
	 */
	private static void readSounds(XmlReader reader) throws IOException,
			XmlException {

		Vector soundsVect = new Vector();

		while (reader.next() != XmlPullParser.END_TAG) {

			String tag = reader.getName();
			if (tag.equals("sound")) {

				String value = reader.getText();
				soundsVect.addElement(value);

			}

		}
		sounds = new String[soundsVect.size()];
		for (int i = 0; i < soundsVect.size(); i++)
			sounds[i] = (String) soundsVect.elementAt(i);

		// Steps past the section's end tag so readVideos is entered on the next section.
		reader.next();
	}

	/**
	 * Collects the video children's text into videos in document order.
	 */
	private void readVideos(XmlReader reader) throws IOException,
	XmlException {

		Vector videoVect = new Vector();

		while (reader.next() != XmlPullParser.END_TAG) {
			String tag = reader.getName();
			if (tag.equals("video")) {
				String value = reader.getText();
				videoVect.addElement(value);
			}

		}
		this.videos = new String[videoVect.size()];
		for (int i = 0; i < videoVect.size(); i++)
			videos[i] = (String) videoVect.elementAt(i);

		// Steps past the section's end tag, leaving the reader where the ScreenFlow continues.
		reader.next();
	}

	/**
	 * Builds a TextPanel from its first two attributes, then reads the common attributes and the
	 * label's own block.
	 */
	private TextPanel readTextPanel(XmlReader reader) throws IOException,
			XmlException {

		TextPanel label = new TextPanel(reader.getAttribute(0), reader
				.getAttribute(1));

		reader.next();
		readWidgetAttributes(label, reader);

		while (reader.next() != XmlPullParser.END_TAG) {

			String tag = reader.getName();
			if (tag.equals("alignment")) {
				String value = reader.getText();
				if (!value.equals("")) {
					// These codes differ from readButton: here "center" is 1 and "left" is 0,
					// while a button's CENTER is 2.
					if (value.equals("center"))
						label.setAlignment(1);
					else if (value.equals("left"))
						label.setAlignment(0);
					else if (value.equals("right"))
						label.setAlignment(2);
				}
			} else if (tag.equals("vertical_offset")) {
				String value = reader.getText();
				if (!value.equals(""))
					label.setYOffset(Integer.parseInt(value));
			} else if (tag.equals("horizontal_offset")) {
				String value = reader.getText();
				if (!value.equals(""))
					label.setXOffset(Integer.parseInt(value));
			} else if (tag.equals("selectedborder_color")) {
				String value = reader.getText();
				if (!value.equals(""))
					label.setSelectedBorderColor(Integer.parseInt(value));
			} else if (tag.equals("selectedborder_size")) {
				String value = reader.getText();
				if (!value.equals(""))
					label.setSelectedBorderWidth(Integer.parseInt(value));
			} else if (tag.equals("automatic_shift")) {
				String value = reader.getText();
				// Only the exact text "true" enables the flag. "1" gives false here, unlike the
				// common widget flags.
				if (!value.equals(""))
					label.setAutoScroll(value.equals("true") ? true : false);
			} else if (tag.equals("scrollBar_visibility")) {
				String value = reader.getText();
				if (!value.equals(""))
					label.setScrollVisible(value.equals("true") ? true : false);
			} else if (tag.equals("scrollBar_velocity")) {
				String value = reader.getText();
				if (!value.equals(""))
					label.setScrollOffset(Integer.parseInt(value));
			}

		}
		// Steps past the label block's end tag so the screen loop resumes at the next component.
		reader.next();
		return label;
	}

	/**
	 * Builds a ProgressBar from its first attribute, then reads the common attributes and the
	 * bar's own block.
	 */
	private ProgressBar readProgressBar(XmlReader reader) throws IOException,
			XmlException {

		ProgressBar indicator = new ProgressBar(reader.getAttribute(0));

		reader.next();
		readWidgetAttributes(indicator, reader);
		while (reader.next() != XmlPullParser.END_TAG) {
			String tag = reader.getName();
			// The text is read for every child before the tag is checked, so each child is
			// consumed whether or not it is used.
			String value = reader.getText();
			if (tag.equals("value")) {
				if (!value.equals(""))
					indicator.setProgress(Integer.parseInt(value));
			} else if (tag.equals("type")) {
				// The style names map to codes 10 to 13. An unknown name leaves the current style.
				if (value.equals("BOX_FILL"))
					indicator.setStyle(11);
				else if (value.equals("ANIMATION"))
					indicator.setStyle(10);
				else if (value.equals("CIRCULAR_FILL"))
					indicator.setStyle(12);
				else if (value.equals("CIRCULAR_LINE")) {
					indicator.setStyle(13);
				}

			} else if (tag.equals("color_mode")) {
				// color_mode BOX_FILL shares code 11 with the type BOX_FILL. FADE and GRADIENT use
				// 101 and 102.
				if (value.equals("BOX_FILL"))
					indicator.setFillMode(11);
				else if (value.equals("FADE"))
					indicator.setFillMode(101);
				else if (value.equals("GRADIENT"))
					indicator.setFillMode(102);

			} else if (tag.equals("margin")) {
				if (!value.equals(""))
					indicator.setBarInset(Integer.parseInt(value));
			} else if (tag.equals("fill_offset_x")) {
				// Each fill offset keeps the other axis's current value, so x and y may come in
				// any order.
				if (!value.equals(""))
					indicator.setOffset(Integer.parseInt(value), indicator.getOffsetY());
			}else if(tag.equals("fill_offset_y")){
				if (!value.equals(""))
					indicator.setOffset(indicator.getOffsetX(),Integer.parseInt(value));
			} else if (tag.equals("trans_color")) {
				// trans_color is parsed as decimal.
				if (!value.equals(""))
					indicator.setGradientStartColor(Integer.parseInt(value));
			}

		}
		reader.next();
		return indicator;

	}

	/**
	 * Accepts two forms. With two attributes, the second must be named imageId. With four, the
	 * last two are parsed as ints. Any other count returns null and leaves the reader on the start
	 * tag.
	 */
	private TiledImageWidget readTiledImage(XmlReader reader)
			throws IOException, XmlException {

		TiledImageWidget imageView = null;
		int attributeCount = reader.getAttributeCount();
		if (attributeCount == 2) {
			if (reader.getAttributeName(1).equals("imageId")) {
				imageView = new TiledImageWidget(reader.getAttribute(0), reader
						.getAttribute(1));
			}
		} else if (attributeCount == 4) {
			imageView = new TiledImageWidget(reader.getAttribute(0), reader
					.getAttribute(1), Integer.parseInt(reader.getAttribute(2)),
					Integer.parseInt(reader.getAttribute(3)));
		} else {
			return null;
		}
		reader.next();
		readWidgetAttributes(imageView, reader);

		// The image block's remaining children are skipped without being read.
		while (reader.next() != XmlPullParser.END_TAG) {

		}
		reader.next();
		return imageView;
	}

	/**
	 * Needs exactly one attribute. Otherwise it returns null with the reader still on the start
	 * tag.
	 */
	private ImageView readParticleView(XmlReader reader) throws IOException,
			XmlException {
		ImageView imageView = null;
		int attributes = reader.getAttributeCount();
		if (attributes == 1) {
			imageView = new ImageView(reader.getAttribute(0), null);

			reader.next();
			readWidgetAttributes(imageView, reader);

			while (reader.next() != XmlPullParser.END_TAG) {
				if (reader.getName().equals("fire")) {
					// The fire child's two int attributes build a FireEffect. It is added to
					// AnimationLoop, the loop is set running, and the view draws the effect as its
					// image.
					FireEffect fire = new FireEffect(Integer.parseInt(reader
							.getAttribute(0)), Integer.parseInt(reader
							.getAttribute(1)));
					AnimationLoop.getInstance().addTask(fire);
					AnimationLoop.getInstance().setRunning(true);
					// Moves off the fire element before the loop's next() looks for the block's
					// end.
					reader.next();
					imageView.setImage(fire);

				}

			}
			reader.next();
		} else {
			return null;
		}

		return imageView;

	}

	/**
	 * Builds an AdSlot from its first attribute and the common attributes. Its own block's
	 * children are read and discarded.
	 */
	private AdSlot readAdPanel(XmlReader reader) throws IOException,
			XmlException {
		AdSlot label = new AdSlot(reader.getAttribute(0));
		reader.next();
		readWidgetAttributes(label, reader);

		while (reader.next() != XmlPullParser.END_TAG) {
			reader.getText();
		}
		reader.next();
		return label;

	}

	/**
	 * Reads /res/config.xml: a block of settings first, then a fonts list. Sizes missing from the
	 * file default to 240 by 320.
	 */
	public final void loadConfig(EMidlet midlet) throws IOException,
			XmlException {
		int defaultWidth = 240, defaultHeight = 320, currentWidth = 240, currentHeight = 320;
		Vector names = new Vector();
		Vector types = new Vector();
		Vector imagePaths = new Vector();
		Vector indexPaths = new Vector();

		XmlReader reader = new XmlReader();
		reader.open(new InputStreamReader(getClass().getResourceAsStream(
				"/res/config.xml")));

		// The two next() calls move past the document start and the root, to the settings block's
		// start.
		reader.next();
		reader.next();

		while (reader.next() != XmlPullParser.END_TAG) {
			String tag = reader.getName();
			String value = reader.getText();
			if (tag.equals("demo_duration")) {
				// demo_duration is stored as midlet.sessionCount.
				midlet.sessionCount = Integer.parseInt(value);
			} else if (tag.equals("game_id")) {
				midlet.gameId = Integer.parseInt(value);
			} else if (tag.equals("efw_version")) {
				midlet.efwVersion = value;
			} else if (tag.equals("game_version")) {
				midlet.gameVersion = value;
			} else if (tag.equals("orientation")) {
				// Both orientation values are accepted, and neither changes anything.
				if (value.equals("vertical")) {

				} else if (value.equals("horizontal")) {

				}
			} else if (tag.equals("default_width")) {

				defaultWidth = Integer.parseInt(value);
			} else if (tag.equals("default_height")) {
				defaultHeight = Integer.parseInt(value);
			} else if (tag.equals("current_width")) {

				currentWidth = Integer.parseInt(value);
			} else if (tag.equals("current_height")) {
				currentHeight = Integer.parseInt(value);
			} else if (tag.equals("menu_xml_path")) {
				this.menuXmlPath = value;
			} else if (tag.equals("game_xml_path")) {
				this.gameXmlPath = value;
			} else if (tag.equals("default_language_path")) {
				this.defaultLanguagePath = value;
				Localizer.languagePath=defaultLanguagePath;
			}
		}
		// Sizes are applied only after the whole settings block, so the tag order within it does
		// not matter.
		DisplayState.getInstance().setCurrentSize(currentWidth, currentHeight);
		DisplayState.getInstance().setDefaultSize(defaultWidth, defaultHeight);

		// Steps past the settings block's end tag before the font list is read.
		reader.next();

		// Reads font children until a "fonts" tag ends the list or the document ends. Values are
		// stored in parallel vectors by tag. Each font needs all four of name, type, png_file and
		// index_file, or the indices below go out of step.
		while (reader.next() != XmlPullParser.END_DOCUMENT) {
			String tag = reader.getName();

			if (tag.equals("fonts")) {
				break;
			} else {
				if (tag.equals("font")) {

				} else {
					String value = reader.getText();
					if (tag.equals("name")) {
						names.addElement(value);
					} else if (tag.equals("type")) {
						types.addElement(value);
					} else if (tag.equals("png_file")) {
						imagePaths.addElement(value);
					} else if (tag.equals("index_file")) {
						indexPaths.addElement(value);
					}
				}
			}
		}

		// Fonts are built by index across the four vectors. The first name goes with the first
		// type, png_file and index_file. HEX and WEX call the same GridMath constructor.
		for (int i = 0; i < names.size(); i++) {
			GridMath font = null;
			if (types.elementAt(i).equals("HEX"))
				font = new GridMath((String) names.elementAt(i),
						(String) imagePaths.elementAt(i), (String) indexPaths
								.elementAt(i));
			else if (types.elementAt(i).equals("WEX"))
				font = new GridMath((String) names.elementAt(i),
						(String) imagePaths.elementAt(i), (String) indexPaths
								.elementAt(i));
			DisplayManager.getInstance().addFont(font);
		}
		// The reader is closed only on success. An exception above leaves it open.
		reader.close();

	}

	/**
	 * Reads the game XML into levels. Each level's image list is extended with pauseImages, so
	 * loadAll must have read those first.
	 */
	public final void loadLevels() throws IOException, XmlException {
		XmlReader reader = new XmlReader();
		reader.open(new InputStreamReader(getClass().getResourceAsStream(
				gameXmlPath)));
		Vector images = null;
		Vector sounds = null;
		String id = null;
		reader.next();

		String tag;
		// Stops at the end of the document or at any "levels" tag. Each "level" start tag starts new
		// vectors, and each "level" end tag builds and registers that level. An image or sound tag
		// before the first level would find null vectors.
		while (reader.next() != XmlPullParser.END_DOCUMENT
				&& !(tag = reader.getName()).equals("levels")) {
			if (tag.equals("level") && reader.getEventType() == XmlPullParser.START_TAG) {
				// The level id is the first attribute. Each level start tag gives fresh vectors,
				// so images do not carry over between levels.
				id = reader.getAttribute(0);
				images = new Vector();
				sounds = new Vector();
			} else if (tag.equals("level") && reader.getEventType() == XmlPullParser.END_TAG) {
				String[] imageArray = new String[images.size()];
				for (int i = 0; i < images.size(); i++) {
					imageArray[i] = (String) images.elementAt(i);
				}
				String[] soundArray = new String[sounds.size()];
				for (int i = 0; i < sounds.size(); i++) {
					soundArray[i] = (String) sounds.elementAt(i);
				}
				// The level's own images come first, then the pause images. Two level images and
				// three pause images give five entries, at indices 0 to 4.
				String[] b = new String[imageArray.length + pauseImages.length];
				System.arraycopy(imageArray, 0, b, 0, imageArray.length);
				System.arraycopy(pauseImages, 0, b, imageArray.length, pauseImages.length);

				HighScore level = new HighScore(id, b, soundArray);

				LevelManager.getInstance().addLevel(level);

			} else if (tag.equals("image")) {
				String value = reader.getText();
				images.addElement(value);
			} else if (tag.equals("sound")) {
				String value = reader.getText();
				sounds.addElement(value);
			}
		}
		reader.close();
	}

	/**
	 * Returns the static array itself. It is null until a menu_images block has been read.
	 */
	public static String[] getMenuImages() {
		return menuImages;
	}

	/**
	 * Returns the static array itself. It is null until readSounds has run.
	 */
	public static String[] getSounds() {
		return sounds;
	}

	/**
	 * Reads screen elements until the enclosing END_TAG. There are five kinds: screen,
	 * mainmenuscreen, loadingscreen, pausemenuscreen and videoscreen. Each kind is registered as
	 * soon as its own end tag is reached.
	 */
	static void readScreens(AdLoader adLoader, XmlReader reader)
			throws IOException, XmlException {
		String tag;

		while (reader.next() != XmlPullParser.END_TAG) {
			if ((tag = reader.getName()).equals("screen")) {
				ScreenRegistry screenReg = ScreenRegistry.getInstance();
				ComponentContainer screen = null;
				// A screen with one attribute takes only its name. Otherwise the second attribute
				// is parsed as an int for the two-argument constructor.
				if (reader.getAttributeCount() == 1){
					screen = new ComponentContainer(reader.getAttribute(0));
				}else{
					screen = new ComponentContainer(reader.getAttribute(0),Integer.parseInt(reader.getAttribute(1)));
				}
				
				while (reader.next() != XmlPullParser.END_TAG) {
					tag = reader.getName();
					if (tag.equals("font")) {
						screen.setFontName(reader.getText());
					} else if(tag.equals("text_orientation")){
						String value = reader.getText();
						if (value.equals("none")) {
							// text_orientation is stored as a Sprite transform constant.
							screen.setOrientation(Sprite.TRANS_NONE);
						} else if (value.equals("rot90")) {
							screen.setOrientation(Sprite.TRANS_ROT90);
						} else if (value.equals("rot180")) {
							screen.setOrientation(Sprite.TRANS_ROT180);
						} else if (value.equals("rot270")) {
							screen.setOrientation(Sprite.TRANS_ROT270);
						}
					} else if (tag.equals("writer_type")) {
						String value = reader.getText();
						if (value.equals("hex")) {
							// writer_type is stored as 0, 1 or 2 for hex, wex and string.
							screen.setWriterType(0);
						} else if (value.equals("wex")) {
							screen.setWriterType(1);
						} else if (value.equals("string")) {
							screen.setWriterType(2);
						}
					} else if (tag.equals("layout")) {
						// readLayout returns on the layout's end tag, so this loop's next() moves
						// on to the sibling.
						screen.layout = readLayout(reader);
					} else if (tag.equals("button")) {
						screen.addComponent(adLoader.readButton(reader,
								"button"));
					} else if (tag.equals("optionbutton")) {
						screen.addComponent(adLoader.readButton(reader,
								"optionbutton"));
					} else if (tag.equals("sharebutton")) {
						screen.addComponent(adLoader.readButton(reader,
						"sharebutton"));
					} else if (tag.equals("adpanel")) {
						screen.addComponent(adLoader.readAdPanel(reader));
					} else if (tag.equals("imageview")) {
						screen.addComponent(adLoader.readTiledImage(reader));
					} else if (tag.equals("particleview")) {
						screen.addComponent(adLoader.readParticleView(reader));
					} else if (tag.equals("label")) {
						screen.addComponent(adLoader.readTextPanel(reader));
					} else if (tag.equals("progressbar")) {
						screen.addComponent(adLoader.readProgressBar(reader));
					} else if (tag.equals("textbox")) {
						// A textbox is read here rather than in a helper. It takes the first
						// attribute, the common attributes, then its own settings.
						TextInputPanel textField = new TextInputPanel(reader
								.getAttribute(0));
						reader.next();
						readWidgetAttributes(textField, reader);
						while (reader.next() != XmlPullParser.END_TAG) {
							String name = reader.getName();
							String value = reader.getText();
							if (name.equals("char_offset_x"))
								textField.setCellGap(Integer.parseInt(value));
							else if (name.equals("char_offset_y"))
								textField.setRowGap(Integer.parseInt(value));
							else if (name.equals("text_char_offset_y"))
								textField.setTopMargin(Integer.parseInt(value));
							else if (name.equals("max_text_size"))
								textField.setMaxLength(Integer.parseInt(value));
							else if (name.equals("initial_text"))
								textField.setText(value);
						}
						reader.next();
						// layoutKeys runs after all settings are applied, so it sees the final
						// gaps, margin and length.
						textField.layoutKeys();
						screen.addComponent(textField);
					}

					else if (tag.equals("actions")) {
						// The registry is created just before the actions are read, because
						// readActions registers into it.
						adLoader.initActions(screen);
						readActions(screen, reader);
					} else if (tag.equals("animations")) {
						adLoader.readAnimations(screen, reader);
					}
				}

				// Plain screens are registered with true, as are the main menu and video screens.
				// The loading and pause screens use false.
				screenReg.register(screen, true);
			} else if (tag.equals("mainmenuscreen")) {
				ScreenRegistry screenReg = ScreenRegistry.getInstance();
				// The main menu always has the fixed name "mainmenuscreen". Compared with a plain
				// screen it does not accept adpanel, progressbar or textbox.
				ComponentContainer screen = new ComponentContainer("mainmenuscreen");
				while (reader.next() != XmlPullParser.END_TAG) {
					tag = reader.getName();
					if (tag.equals("font")) {
						screen.setFontName(reader.getText());
					} else if(tag.equals("text_orientation")){
						String value = reader.getText();
						if (value.equals("none")) {
							screen.setOrientation(Sprite.TRANS_NONE);
						} else if (value.equals("rot90")) {
							screen.setOrientation(Sprite.TRANS_ROT90);
						} else if (value.equals("rot180")) {
							screen.setOrientation(Sprite.TRANS_ROT180);
						} else if (value.equals("rot270")) {
							screen.setOrientation(Sprite.TRANS_ROT270);
						}
					} else if (tag.equals("writer_type")) {
						String value = reader.getText();
						if (value.equals("hex")) {
							screen.setWriterType(0);
						} else if (value.equals("wex")) {
							screen.setWriterType(1);
						} else if (value.equals("string")) {
							screen.setWriterType(2);
						}
					} else if (tag.equals("layout")) {
						screen.layout = readLayout(reader);
					} else if (tag.equals("button")) {
						screen.addComponent(adLoader.readButton(reader,
								"button"));
					} else if (tag.equals("optionbutton")) {
						screen.addComponent(adLoader.readButton(reader,
								"optionbutton"));
					} else if (tag.equals("sharebutton")) {
						screen.addComponent(adLoader.readButton(reader,
								"sharebutton"));
					} else if (tag.equals("imageview")) {
						screen.addComponent(adLoader.readTiledImage(reader));
					} else if (tag.equals("particleview")) {
						screen.addComponent(adLoader.readParticleView(reader));
					} else if (tag.equals("label")) {
						screen.addComponent(adLoader.readTextPanel(reader));
					} else if (tag.equals("animations")) {
						adLoader.readAnimations(screen, reader);
					} else if (tag.equals("actions")) {
						adLoader.initActions(screen);
						readActions(screen, reader);
					}
				}

				screenReg.register(screen, true);
			} else if (tag.equals("loadingscreen")) {
				ScreenRegistry screenReg = ScreenRegistry.getInstance();
				// The loading screen is named "loading". It takes only font, orientation, layout
				// and a few display components, with no writer_type, buttons, actions or
				// animations.
				ComponentContainer screen = new ComponentContainer("loading");

				while (reader.next() != XmlPullParser.END_TAG) {
					tag = reader.getName();
					if (tag.equals("font")) {
						screen.setFontName(reader.getText());
					} else if(tag.equals("text_orientation")){
						String  value = reader.getText();
						if (value.equals("none")) {
							screen.setOrientation(Sprite.TRANS_NONE);
						} else if (value.equals("rot90")) {
							screen.setOrientation(Sprite.TRANS_ROT90);
						} else if (value.equals("rot180")) {
							screen.setOrientation(Sprite.TRANS_ROT180);
						} else if (value.equals("rot270")) {
							screen.setOrientation(Sprite.TRANS_ROT270);
						}
					}
					if (tag.equals("layout")) {
						screen.layout = readLayout(reader);
					} else if (tag.equals("progressbar")) {
						screen.addComponent(adLoader.readProgressBar(reader));
					} else if (tag.equals("imageview")) {
						screen.addComponent(adLoader.readTiledImage(reader));
					} else if (tag.equals("particleview")) {
						screen.addComponent(adLoader.readParticleView(reader));
					} else if (tag.equals("label")) {
						screen.addComponent(adLoader.readTextPanel(reader));
					}
				}
				screenReg.register(screen, false);
			} else if (tag.equals("pausemenuscreen")) {
				ScreenRegistry screenReg = ScreenRegistry.getInstance();
				// The pause screen is named "pause". It accepts buttons, ads and actions but no
				// animations.
				ComponentContainer screen = new ComponentContainer("pause");

				while (reader.next() != XmlPullParser.END_TAG) {
					tag = reader.getName();
					if (tag.equals("font")) {
						screen.setFontName(reader.getText());
					} else if(tag.equals("text_orientation")){
						String value = reader.getText();
						if (value.equals("none")) {
							screen.setOrientation(Sprite.TRANS_NONE);
						} else if (value.equals("rot90")) {
							screen.setOrientation(Sprite.TRANS_ROT90);
						} else if (value.equals("rot180")) {
							screen.setOrientation(Sprite.TRANS_ROT180);
						} else if (value.equals("rot270")) {
							screen.setOrientation(Sprite.TRANS_ROT270);
						}
					} else if (tag.equals("writer_type")) {
						String value = reader.getText();
						if (value.equals("hex")) {
							screen.setWriterType(0);
						} else if (value.equals("wex")) {
							screen.setWriterType(1);
						} else if (value.equals("string")) {
							screen.setWriterType(2);
						}
					} else if (tag.equals("layout")) {
						screen.layout = readLayout(reader);
					} else if (tag.equals("button")) {
						screen.addComponent(adLoader.readButton(reader,
								"button"));
					} else if (tag.equals("optionbutton")) {
						screen.addComponent(adLoader.readButton(reader,
								"optionbutton"));
					} else if (tag.equals("sharebutton")) {
						screen.addComponent(adLoader.readButton(reader,
								"sharebutton"));
					} else if (tag.equals("imageview")) {
						screen.addComponent(adLoader.readTiledImage(reader));
					} else if (tag.equals("particleview")) {
						screen.addComponent(adLoader.readParticleView(reader));
					} else if (tag.equals("label")) {
						screen.addComponent(adLoader.readTextPanel(reader));
					} else if (tag.equals("adpanel")) {
						screen.addComponent(adLoader.readAdPanel(reader));
					} else if (tag.equals("actions")) {
						adLoader.initActions(screen);
						readActions(screen, reader);
					}
				}

				screenReg.register(screen, false);
			} else if (tag.equals("videoscreen")) {
				ScreenRegistry screenReg = ScreenRegistry.getInstance();
				// A video screen takes two attributes plus the game screen from EMidlet.
				VideoScreen screen = new VideoScreen(reader.getAttribute(0),reader.getAttribute(1),EMidlet.getInstance().gameScreen);
				
				while (reader.next() != XmlPullParser.END_TAG) {
					tag = reader.getName();
					if (tag.equals("fullscreen")) {
						String value = reader.getText();
						// The fullscreen flag is passed to setFullScreen and accepts only "true" or
						// "1".
						screen.setFullScreen(value.equals("true") || value.equals("1"));
					}else if (tag.equals("actions")) {
						// The dispatcher is created before readActions because readActions adds to
						// a VideoScreen's listener.
						screen.listener = new SimpleEventDispatcher();
						readActions(screen, reader);
					}
				}
				screenReg.register(screen, true);
			}

		}
	}

}
