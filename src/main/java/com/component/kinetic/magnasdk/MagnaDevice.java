/*
 * Models a ventilation unit as a map of named vars, each filed under the RD, WR or EE topic, and
 * links them to a MagnaIO connection whose events come back through the MagnaIODelegate callbacks.
 * Incoming reads update var values and set dirty flags. Begin/end batch calls hold back publishing
 * and observer notification until the outermost batch closes. Outgoing changes go out as JSON
 * objects through publishTopic or programMulti, and each var sent records the returned call id so
 * that a later call status can mark it programmed or failed. On top of the vars sit a clock kept
 * in step with device timestamps, boost countdowns, airflow unit selection, commissioning helpers
 * and text formatters for coded values.
 */
package com.component.kinetic.magnasdk;

import android.content.Context;

import com.component.kinetic.R;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MagnaDevice implements MagnaIODelegate
{
	/**
	 * Equals the number of time-slot vars ts1..ts27 built in createVars, whose loop has its own
	 * bound of 28, so the two must change together.
	 */
	static final int NUM_TIMESLOTS = 27;

	Context context_;
	MagnaDeviceDelegateBus delegate_;
	MagnaIO magna_io_;
	ElapsedTimer ts_timer_;
	/**
	 * Device time in milliseconds captured at the last resync; 0 means no sync has happened yet
	 * and forces a resync on the next "ts" read.
	 */
	long ts_base_;
	/**
	 * Keeps requestTimerSync from sending a second tsreq while one is still outstanding.
	 */
	boolean waiting_for_sync_;
	/**
	 * Depth of nested batch updates; publishing and change notifications run only when it is back
	 * at 0.
	 */
	int batch_update_;
	/**
	 * Dirty flags collected during reads and call results, consumed and cleared by
	 * doChangeNotificationIfChanged.
	 */
	boolean var_changed_;
	boolean var_ee_changed_;
	MagnaVarMap var_map_;
	HandlerTimer republish_timer_;
	/**
	 * Makes sure at most one republish retry timer is armed at a time.
	 */
	boolean waiting_for_republish_;
	/**
	 * Commissioning raw values held back while a call is active; -1 means nothing pending, and any
	 * value above -1 is flushed on the next tick.
	 */
	double pending_send_supply_ = -1;
	double pending_send_extract_ = -1;
	/**
	 * Optional; when null, translateModeName returns mode names unchanged.
	 */
	MagnaTranslationDelegate translation_delegate_;
	MagnaEnum.TemperatureUnits temperature_units_ = MagnaEnum.TemperatureUnits.DegC;

	public Context context() { return context_; }

	/**
	 * Order matters here: the cached units and scales must exist before createVars, because
	 * createVars hands them to vars and finishes by calling updateAirflowUnits.
	 */
	public MagnaDevice(Context context)
	{
		context_ = context;
		delegate_ = new MagnaDeviceDelegateBus();
		magna_io_ = new MagnaIO(this);
		ts_timer_ = new ElapsedTimer();
		ts_base_ = 0;
		waiting_for_sync_ = false;
		batch_update_ = 0;
		var_changed_ = false;
		var_ee_changed_ = false;
		var_map_ = new MagnaVarMap();
		republish_timer_ = new HandlerTimer(new Runnable() { @Override public void run() { onRetryRepublish(); } });
		waiting_for_republish_ = false;

		units_percent_ = new VarUnits("%", VarUnits.SpaceSeparation.NO);
		units_lps_ = new VarUnits("L/s");
		units_m3h_ = new VarUnits("m\u00b3/h");
		units_pa_ = new VarUnits("Pa");
		// With a raw value of 100 the L/s scale gives 10 and the m³/h scale gives 36, matching 1
		// L/s = 3.6 m³/h on the same raw tenths.
		scale_lps_ = new VarScale(0.1);
		scale_m3h_ = new VarScale(0.36);
		scale_1_ = new VarScale(1.0);
		scale_div10_ = new VarScale(0.1);

		createVars();

		// Created after createVars; nothing in createVars starts the boost timer, so this later
		// creation is not reached early.
		boost_refresh_timer_ = new HandlerTimer(new Runnable() { @Override public void run() { boostRefreshTimer(); } });
	}

	public void addObserver(final MagnaDeviceDelegate observer)
	{
		delegate_.addObserver(observer);
	}
	
	public void removeObserver(final MagnaDeviceDelegate observer)
	{
		delegate_.removeObserver(observer);
	}
	
	public void connectToLocalDevice(String ipaddr, int port, String username, String password)
	{
		magna_io_.connectToLocalDevice(ipaddr, port, username, password);
	}
	
	/**
	 * Passes port 0 to MagnaIO, which decides what that port means; the remote overload below does
	 * the same.
	 */
	public void connectToLocalDevice(String ipaddr, String username, String password)
	{
		magna_io_.connectToLocalDevice(ipaddr, 0, username, password);
	}

	public void connectToRemoteHost(String hostname, int port, String psk, String identity, String owner)
	{
		magna_io_.connectToRemoteHost(hostname, port, psk, identity, owner);
	}

	public void connectToRemoteHost(String hostname, String psk, String identity, String owner)
	{
		magna_io_.connectToRemoteHost(hostname, 0, psk, identity, owner);
	}

	/**
	 * Stops the retry timer and clears its flag before closing, so a queued republish does not
	 * fire against a closed connection and a later connection can arm a fresh retry.
	 */
	public void close()
	{
		republish_timer_.stop();
		waiting_for_republish_ = false;

		magna_io_.close();
	}

	/**
	 * Runs when the retry timer fires. The flag is cleared first so that publishLater can arm the
	 * timer again if the transmitter is still busy.
	 */
	private void onRetryRepublish()
	{
		waiting_for_republish_ = false;
		if (magna_io_.isBusyTX())
			publishLater();
		else
		{
			publishEE();
			publishWR();
		}
	}

	/**
	 * Arms a single 10 ms retry; repeated calls while one is pending are absorbed by the flag.
	 */
	private void publishLater()
	{
		if (!waiting_for_republish_)
		{
			waiting_for_republish_ = true;
			republish_timer_.startSingleShot(10);
		}
	}

	/**
	 * Sends nothing unless the socket is connected and no batch is open; magnaEndUpdateVars calls
	 * it again once the batch closes. Vars that are mid-programming are gathered into one JSON
	 * object keyed by var id.
	 */
	public void publishTopic(MagnaVar.Topic topic)
	{
		if (magna_io_.socketState() != MagnaEnum.SocketState.Connected)
			return;

		// don't publish dirty changes while a batch update is in progress
		if (batch_update_ != 0)
			return;

		if (magna_io_.isBusyTX())
			publishLater();

		JSONObject main = new JSONObject();
		boolean has_token = false;

		// prog_vars_ is shared scratch space with programMulti, so it is cleared before use and
		// again after the call ids are stamped.
		prog_vars_.clear();
		for (Map.Entry<String, MagnaVar> it : var_map_.entrySet())
		{
			MagnaVar var = it.getValue();
			String name = it.getKey();

			if (var.isProgramming() && var.topic() == MagnaVar.Topic.EE)
			{
				try
				{
					if (var.isStringRaw())
						main.put(name, var.getProgramString());
					else
						main.put(name, var.getProgramNumber());
					// Set only after the put succeeds, so a var whose value fails to encode is
					// neither sent nor tagged with the new call id.
					has_token = true;
					prog_vars_.add(var);
				}
				catch (JSONException e)
				{
					DebugLog.log("MagnaDevice::publishTopic: JSONException: " + e.toString());
				}
			}
		}

		if (has_token)
		{
			// Every var sent gets this call id; magnaNotifyCallStatus later matches on it to
			// settle each var as succeeded or failed.
			final int callId = magna_io_.publishTopic(topic, main, 4);

			for (MagnaVar var : prog_vars_)
				var.setProgrammingCallId(callId);

			prog_vars_.clear();
		}
	}

	private void publishEE() { publishTopic(MagnaVar.Topic.EE); }
	private void publishWR() { publishTopic(MagnaVar.Topic.WR); }

	public String deviceID()
	{
		return magna_io_.deviceID();
	}
	public boolean isLocalConnection()
	{
		return magna_io_.isLocalConnection();
	}

	public MagnaEnum.SocketState socketState() { return magna_io_.socketState(); }

	public boolean isCallActive()
	{
		return magna_io_.isCallActive();
	}

	/**
	 * Local estimate of device time: base plus time since the last resync. Example: base 1,000,000
	 * and 2,500 ms elapsed give 1,002,500. Before the first sync the base is 0, so only the
	 * elapsed time is returned.
	 */
	public long getTimestampSynched()
	{
		return ts_base_ + ts_timer_.elapsedMillisec();
	}

	/**
	 * Clears the wait flag either way; a failed request is sent again straight away.
	 */
	public void onTsReqDeliveryReceipt(boolean receipt)
	{
		waiting_for_sync_ = false;
		if (!receipt)
		{
			DebugLog.log("timer sync request failed.");
			requestTimerSync();
		}
		else
		{
			DebugLog.log("timer sync request receipt.");
		}
	}

	/**
	 * Publishes {"tsreq":1.0} on the WR topic, asking the device to report its timestamp, which
	 * then arrives as the "ts" var on RD.
	 */
	public void requestTimerSync()
	{
		if (!waiting_for_sync_)
		{
			try
			{
				DebugLog.log("request timer sync");
				JSONObject main = new JSONObject();
				main.put("tsreq", 1.0);
				magna_io_.publishTopic(MagnaVar.Topic.WR, main, 4, new MagnaCallResultListener()
				{
					@Override
					public void callResult(int callId, JSONObject response, MagnaEnum.CallStatus status)
					{
						boolean is_receipt = false;
						boolean error = true;

						// OK and Ack count as no error. A delivery receipt goes to
						// onTsReqDeliveryReceipt(true), which only logs and clears the flag. Any
						// other status goes there with false and triggers a resend.
						switch (status)
						{
							case OK:
							case Ack:
								error = false;
								break;
							case DeliveryReceipt:
								is_receipt = true;
								break;
							default:
								break;
						}

						if (error)
							onTsReqDeliveryReceipt(is_receipt);
					}
				});
				// Set only after the publish call is made, so a JSONException above leaves the
				// flag clear and a later request can still be sent.
				waiting_for_sync_ = true;
			}
			catch (JSONException e)
			{
				DebugLog.log("requestTimerSync: JSON Exception: " + e.toString());
			}
		}
	}

	/**
	 * Sets the topic and the device back-reference, then files the var under its id; adding
	 * another var with the same id replaces the earlier one in the map.
	 */
	public MagnaVar addRD(MagnaVar var)
	{
		var.setTopic(MagnaVar.Topic.RD);
		var.setDevice(this);
		var_map_.put(var.varid(), var);
		return var;
	}
	public MagnaVar addWR(MagnaVar var)
	{
		var.setTopic(MagnaVar.Topic.WR);
		var.setDevice(this);
		var_map_.put(var.varid(), var);
		return var;
	}
	public MagnaVar addEE(MagnaVar var)
	{
		var.setTopic(MagnaVar.Topic.EE);
		var.setDevice(this);
		var_map_.put(var.varid(), var);
		return var;
	}
	
	/**
	 * Returns null for an unknown id; callers such as programVarID rely on that check.
	 */
	public MagnaVar getVar(String varid)
	{
		return var_map_.get(varid);
	}

	public void programVar(MagnaVar var, double val) { var.programNumber(val, false); }

	public void programVar(MagnaVar var, double val, boolean save) { var.programNumber(val, save); }

	public void programVarScaled(MagnaVar var, double val, boolean save) { var.programScaledNumber(val, save); }

	public void programVar(MagnaVar var, String val) { var.programString(val); }

	/**
	 * Unknown ids are ignored silently rather than reported.
	 */
	public void programVarID(String varid, double val) { MagnaVar v = getVar(varid); if (v != null) programVar(v, val); }
	public void programVarID(String varid, double val, boolean save) { MagnaVar v = getVar(varid); if (v != null) programVar(v, val, save); }

	public void programVarID(String varid, String val) { MagnaVar v = getVar(varid); if (v != null) programVar(v, val); }

	/**
	 * Time-slot var ids in order, so index 0 maps to "ts1" and index 26 to "ts27".
	 */
	ArrayList<String> ts_names_ = new ArrayList<String>();
	ArrayList<MagnaVar> prog_vars_ = new ArrayList<MagnaVar>();

	/**
	 * Programs several vars and sends them in one publish on the given topic; the listener
	 * receives the call result. Unlike publishTopic it does not wait for an open batch to close.
	 * Ids with no matching var are skipped. Because the map is a TreeMap, keys reach the JSON in
	 * sorted order.
	 */
	public void programMulti(MagnaVar.Topic topic, TreeMap<String, Object> values, final MagnaCallResultListener result_listener)
	{
		if (MagnaEnum.SocketState.Connected != magna_io_.socketState())
			return;

		JSONObject j = new JSONObject();
		boolean has_token = false;

		prog_vars_.clear();
		for (Map.Entry<String, Object> it : values.entrySet())
		{
			String varid = it.getKey();
			MagnaVar var = getVar(varid);
			if (var != null)
			{
				try
				{
					if (var.isStringRaw())
					{
						// A string var must be given a String value here; any other type makes
						// this cast throw ClassCastException, which the JSONException handler does
						// not catch.
						String value = (String)it.getValue();
						if (value != null)
						{
							var.programString(value);
							j.put(varid, value);
						}
					}
					else
					{
						Object value = it.getValue();
						// Number vars accept Double or Integer values; each one is both programmed
						// locally and written to the JSON.
						if (value instanceof Double)
						{
							double dvalue = (Double)value;
							var.programNumber(dvalue);
							j.put(varid, (Double)it.getValue());
						}
						else if (value instanceof Integer)
						{
							int ivalue = (Integer)value;
							var.programNumber(ivalue);
							j.put(varid, (Integer)it.getValue());
						}
					}

					// A var that reaches this point is added to the list that receives the call id
					// below.
					has_token = true;
					prog_vars_.add(var);
				}
				catch (JSONException e)
				{
					DebugLog.log("MagnaDevice::programMulti: JSON Exception: " + e.toString());
				}
			}
		}

		if (has_token)
		{
			// The same call id goes to every var in this publish, so one OK or failure status
			// settles all of them together.
			final int callId = magna_io_.publishTopic(topic, j, 4, result_listener);

			for (MagnaVar var : prog_vars_)
				var.setProgrammingCallId(callId);

			prog_vars_.clear();
		}
	}

	public void configRead(String configto, MagnaCallResultListener result_listener)
	{
		magna_io_.configRead(configto, result_listener);
	}
	public void configWrite(String configto, String var, MagnaCallResultListener result_listener)
	{
		magna_io_.configWrite(configto, var, result_listener);
	}

	public String translateModeName(String modename)
	{
		if (translation_delegate_ != null)
			return translation_delegate_.translateModeName(context_, modename);
		return modename;
	}

	/**
	 * Turns an airflow number into a mode name. 0 uses mn0 and 5 or more uses mn1. For 1 to 4, a
	 * 4-bit index is read from the moda var and selects mn0..mn15. Without moda it falls back to a
	 * formatted "airflow N" string.
	 */
	public String getModeNameForAirflowNumber(int af)
	{
		MagnaVar m = getVar("moda");
		if (m == null)
			return String.format(context_.getString(R.string.msdk_airflow_d), af);
		int moda = (int)m.rawNumber();
		String mode = null;

		if (af == 0)
		{
			MagnaVar mv = getVar("mn0");
			mode = mv.rawString();
		}
		else if (af >= 5)
		{
			MagnaVar mv = getVar("mn1");
			mode = mv.rawString();
		}
		else
		{
			// Example: moda 0x3210 and af 3 shift right by 8 to give 0x32, masked to 2, which
			// selects mn2.
			int mi = (moda >> ((af - 1) * 4)) & 0xf;
			switch (mi)
			{
				case 0: { MagnaVar mv = getVar("mn0"); mode = mv.rawString(); } break;
				case 1: { MagnaVar mv = getVar("mn1"); mode = mv.rawString(); } break;
				case 2: { MagnaVar mv = getVar("mn2"); mode = mv.rawString(); } break;
				case 3: { MagnaVar mv = getVar("mn3"); mode = mv.rawString(); } break;
				case 4: { MagnaVar mv = getVar("mn4"); mode = mv.rawString(); } break;
				case 5: { MagnaVar mv = getVar("mn5"); mode = mv.rawString(); } break;
				case 6: { MagnaVar mv = getVar("mn6"); mode = mv.rawString(); } break;
				case 7: { MagnaVar mv = getVar("mn7"); mode = mv.rawString(); } break;
				case 8: { MagnaVar mv = getVar("mn8"); mode = mv.rawString(); } break;
				case 9: { MagnaVar mv = getVar("mn9"); mode = mv.rawString(); } break;
				case 10: { MagnaVar mv = getVar("mn10"); mode = mv.rawString(); } break;
				case 11: { MagnaVar mv = getVar("mn11"); mode = mv.rawString(); } break;
				case 12: { MagnaVar mv = getVar("mn12"); mode = mv.rawString(); } break;
				case 13: { MagnaVar mv = getVar("mn13"); mode = mv.rawString(); } break;
				case 14: { MagnaVar mv = getVar("mn14"); mode = mv.rawString(); } break;
				case 15: { MagnaVar mv = getVar("mn15"); mode = mv.rawString(); } break;
			}
		}

		// A null name, for example one not yet read from the device, shows the error string
		// instead of throwing.
		if (mode != null)
			return translateModeName(mode);
		else
			return context_.getString(R.string.msdk_ERROR);
	}

	// MagnaIO Delegates
	@Override
	public void magnaDidError(String text)
	{
		delegate_.magnaDidError(text);
	}

	@Override
	public void magnaDidConnectToHost(String hostname)
	{
		delegate_.magnaDidConnectToHost(hostname);
	}

	/**
	 * Observers hear about the state change first. On connect the device subscribes to RD and EE
	 * but not to WR.
	 */
	@Override
	public void magnaDidChangeState(MagnaEnum.SocketState socket_state)
	{
		delegate_.magnaDidChangeState(socket_state);

		if (socket_state == MagnaEnum.SocketState.Connected)
		{
			magna_io_.subscribeTopic(MagnaVar.Topic.RD);
			magna_io_.subscribeTopic(MagnaVar.Topic.EE);
		}
		// On disconnect the svr_conn var is zeroed and observers are told at once, without going
		// through the batch or the dirty flags.
		if (socket_state == MagnaEnum.SocketState.Disconnected)
		{
			MagnaVar var = getVar("svr_conn");
			if (var != null)
			{
				var.setRawNumber(0);
				delegate_.magnaDidVarsChange();
			}
		}
	}

	@Override
	public void magnaDidReceiveData(byte[] data, int len)
	{
		delegate_.magnaDidReceiveData(data, len);
	}

	@Override
	public void magnaDidReceiveDeliveryReceipt(int delivery_receipt)
	{
		delegate_.magnaDidReceiveDeliveryReceipt(delivery_receipt);
	}

	/**
	 * Only OK or failure statuses settle programming; other statuses are ignored. Each var
	 * carrying the call id is marked programmed (true only for OK) and flagged dirty, then
	 * notification runs unless a batch is open.
	 */
	@Override
	public void magnaNotifyCallStatus(MagnaEnum.CallStatus status, int callId)
	{
		if (status == MagnaEnum.CallStatus.OK || MagnaEnum.isFailure(status))
		{
			for (Map.Entry<String, MagnaVar> it : var_map_.entrySet())
			{
				MagnaVar var = it.getValue();
				if (var.getProgrammingCallId() == callId)
				{
					var.notifyProgrammed(status == MagnaEnum.CallStatus.OK);
					var_changed_ = true;
					if (var.topic() == MagnaVar.Topic.EE)
						var_ee_changed_ = true;
				}
			}

			doChangeNotificationIfChanged();
		}
	}

	/**
	 * Time sync starts once RD is subscribed, because the "ts" reply comes in as an RD var.
	 */
	@Override
	public void magnaDidSubscribeToTopic(MagnaVar.Topic topic)
	{
		if (topic == MagnaVar.Topic.RD)
			requestTimerSync();
	}

	/**
	 * Flushes commissioning values that were held back while a call was active, then forwards the
	 * tick to observers.
	 */
	@Override
	public void magnaTickTimer()
	{
		if (pending_send_supply_ > -1 || pending_send_extract_ > -1)
			retryCommissionAirflows();

		delegate_.magnaTickTimer();
	}

	// batch var update methods
	@Override
	public void magnaBeginUpdateVars()
	{
		// Nestable: each begin must be matched by an end before anything is published.
		++batch_update_;
	}
	/**
	 * The counter does not drop below 0. At 0 it publishes WR then EE and notifies, which also
	 * happens on an end with no matching begin. Example: begin, begin, end leaves 1 and does
	 * nothing; the next end reaches 0 and publishes.
	 */
	@Override
	public void magnaEndUpdateVars()
	{
		if (batch_update_ > 0)
			--batch_update_;
		if (batch_update_ == 0)
		{
			publishWR();
			publishEE();
			doChangeNotificationIfChanged();
		}
	}

	/**
	 * Any of the three airflow-state vars marks the boost state for a recompute at the next
	 * notification.
	 */
	private void notifyVarChanged(String varname)
	{
		if (varname.equals("as_rsec") || varname.equals("as_af") || varname.equals("as_ts"))
			update_af_ = true;
	}

	/**
	 * Comparing revisions before and after the set means a value that arrives unchanged sets no
	 * dirty flag and triggers no airflow recompute. Observers hear of the change later, through
	 * doChangeNotificationIfChanged.
	 */
	@Override
	public void magnaDidReadVarNumber(String varid, double value)
	{
		MagnaVar var = getVar(varid);
		if (var != null)
		{
			int rev = var.revision();
			var.setRawNumber(value);
			if (rev != var.revision())
			{
				var_changed_ = true;
				if (var.topic() == MagnaVar.Topic.EE)
					var_ee_changed_ = true;

				notifyVarChanged(varid);
			}
		}
	}
	
	/**
	 * Besides storing the value, a "ts" read may resync the local clock. A resync also marks the
	 * airflow state for a recompute and is reported to observers after the var is stored.
	 */
	@Override
	public void magnaDidReadVarString(String varid, String value)
	{
		boolean did_sync = false;
		if (varid.equals("ts"))
		{
			// timestamp processing
			long new_ts = getTimestampSynched();
			long var_ts = Long.parseLong(value);

			// Resync if never synced, if the device is ahead of the local estimate, or if the
			// estimate runs more than 15 s ahead. Example: estimate 1,020,000 and device 1,000,000
			// differ by 20,000, so it resyncs; a device value of 1,019,000 would be kept.
			if (ts_base_ == 0 || var_ts > new_ts || new_ts - var_ts > 15000)	// if the timestamp isn't valid resync
			{
				did_sync = true;
				ts_base_ = var_ts;
				ts_timer_.start();
				
				update_af_ = true;
			}
		}

		// Called for every string read whether or not the value changed, so each as_ts read marks
		// the airflow state for a recompute.
		notifyVarChanged(varid);

		MagnaVar var = getVar(varid);
		if (var != null)
		{
			int rev = var.revision();
			// Number vars can also arrive as strings; those are parsed with Double.parseDouble,
			// which throws on text that is not numeric.
			if (var.isStringRaw())
				var.setRawString(value);
			else
				var.setRawNumber(Double.parseDouble(value));

			if (rev != var.revision())
			{
				var_changed_ = true;
				if (var.topic() == MagnaVar.Topic.EE)
					var_ee_changed_ = true;
			}
		}
		
		if (did_sync)
			delegate_.magnaDidSynchronizeTimestamp();
	}
	
	/**
	 * Does nothing while a batch is open, so a batch produces at most one round of callbacks. The
	 * EE callback fires before the general one, and each flag is cleared after its callback.
	 */
	private void doChangeNotificationIfChanged()
	{
		if (batch_update_ > 0)
			return;

		// airflow state is recomputed only once the batch update has finished
		if (update_af_)
			updateAirflowState();

		// Vars on the EE topic raise both flags, so observers of the general change also hear
		// about EE changes.
		if (var_ee_changed_)
		{
			delegate_.magnaDidVarsChangeEE();
			var_ee_changed_ = false;
		}
		if (var_changed_)
		{
			delegate_.magnaDidVarsChange();
			var_changed_ = false;
		}
	}

	/**
	 * Boost start time in device-clock milliseconds, parsed from as_ts.
	 */
	long airflow_evt_timestamp_;
	/**
	 * Requested boost length from as_rsec; 0xFFFF is shown as infinity by rs_lut.
	 */
	int airflow_evt_requested_secs_;
	/**
	 * Airflow number from as_af, stored as a byte so 0xFF reads back as -1.
	 */
	byte airflow_number_;
	boolean update_af_;

	public int airflowNumber()
	{
		return airflow_number_;
	}

	public int requestedBoostSeconds()
	{
		return airflow_evt_requested_secs_;
	}

	/**
	 * Measured against the synced device clock. Example: clock 1,002,500 and start 1,000,000 give
	 * 2 seconds. A start in the future is clamped to 0.
	 */
	public int elapsedBoostSeconds()
	{
		long ms = getTimestampSynched() - airflow_evt_timestamp_;
		int secs = (int)(ms / 1000);
		return secs < 0 ? 0 : secs;
	}

	/**
	 * Example: 60 requested and 2 elapsed leave 58; once past the request it stays at 0.
	 */
	public int remainingBoostSeconds()
	{
		int secs = airflow_evt_requested_secs_ - elapsedBoostSeconds();
		return secs < 0 ? 0 : secs;
	}

	private HandlerTimer boost_refresh_timer_;
	/**
	 * Re-arms itself through the timer's Runnable until the remaining time reaches 0, and tells
	 * observers on every pass, including the final one at zero.
	 */
	public void boostRefreshTimer()
	{
		// when the remaining boost time is > 0, start a single shot timer with a duration until the next change in boost.
		int remain = remainingBoostSeconds();
		if (remain > 0)
		{
			// The timer is lined up with the next whole-second boundary since the boost started.
			int ms = (int)(getTimestampSynched() - airflow_evt_timestamp_);

			int secs = ms / 1000;
			// Example: 2,500 ms since the start gives 2500 % 1000 = 500, so the timer waits 500
			// ms.
			int waittime = 1000 - ms % 1000;

			boost_refresh_timer_.startSingleShot(waittime);
		}

		delegate_.magnaUpdateBoostDisplay();
	}

	/**
	 * Clears the recompute flag first, then reloads the three airflow-state vars and restarts the
	 * boost countdown display.
	 */
	private void updateAirflowState()
	{
		update_af_ = false;

		try
		{
			// If as_ts does not parse, the previous timestamp is kept while the other two fields
			// still update.
			String as = getVar("as_ts").rawString();
			airflow_evt_timestamp_ = Long.parseLong(as);
		}
		catch (NumberFormatException e)
		{
			DebugLog.log("updateAirflowState: NumberFormatException: " + e.toString());
		}
		airflow_evt_requested_secs_ = (int)getVar("as_rsec").rawNumber();
		airflow_number_ = (byte)getVar("as_af").rawNumber();

		boostRefreshTimer();
	}

	/**
	 * Writes ar_af and ar_min in one WR publish. Example: airflow 2 for 30 minutes sends
	 * {"ar_af":2,"ar_min":30}.
	 */
	public void requestAirflowForMinutes(int airflow_number, int minutes, final MagnaCallResultListener listener)
	{
		TreeMap<String, Object> vals = new TreeMap<String, Object>();
		vals.put("ar_af", new Integer(airflow_number));
		vals.put("ar_min", new Integer(minutes));
		programMulti(MagnaVar.Topic.WR, vals, listener);
	}

	/**
	 * The shrs number is cast to a long and treated as a packed MagnaTimeSlot value.
	 */
	public MagnaTimeSlot getSilentHours()
	{
		long dwordval = (long)getVar("shrs").rawNumber();
		return new MagnaTimeSlot(dwordval);
	}

	/**
	 * Saves the value (save true), unlike setTimeSlot, which programs without saving.
	 */
	public void setSilentHours(MagnaTimeSlot silent_hours)
	{
		programVarID("shrs", silent_hours.getValue(), true);
	}

	// Time Slots
	public int getTimeSlotCount() { return ts_names_.size(); }

	/**
	 * An index past the end returns null; a negative index makes the ArrayList throw.
	 */
	public MagnaVar getTimeSlotVar(int idx)
	{
		if (idx < ts_names_.size())
			return getVar(ts_names_.get(idx));
		return null;
	}

	public MagnaTimeSlot getTimeSlot(int idx)
	{
		MagnaVar var = getTimeSlotVar(idx);
		if (var != null)
		{
			long dwordval = (long)var.rawNumber();
			return new MagnaTimeSlot(dwordval);
		}
		return null;
	}

	/**
	 * An index out of range is ignored and nothing is sent.
	 */
	public void setTimeSlot(MagnaTimeSlot slot, int idx)
	{
		MagnaVar var = getTimeSlotVar(idx);
		if (var != null)
			programVar(var, slot.getValue());
	}

	public MagnaVar intakeTemp() { return getVar("itk_t"); }
	public MagnaVar extractTemp() { return getVar("exr_t"); }

	/**
	 * A raw value of -999 or lower counts as no supply sensor reading.
	 */
	public boolean hasSupplyTemp() { return supplyTemp().rawNumber() > -999; }
	public MagnaVar supplyTemp() { return getVar("sup_t"); }

	/**
	 * Falls back to an estimate when there is no supply reading. Example: intake 5.0 and extract
	 * 21.0 recover 14.4, so the supply is 19.4, rounded to 19.
	 */
	public double supplyTempCalculated()
	{
		if (hasSupplyTemp())
		{
			return supplyTemp().scaledNumber();
		}
		else
		{
			// Both sides come from scaledNumber, so they are in whatever units the temperature
			// conversion is set to.
			double t_recovered = recoveredTempCalculated();

			// supply temp = intake temp + recovered temp
			double intake_temp = intakeTemp().scaledNumber();
			return Math.round(intake_temp + t_recovered);
		}
	}
	@Deprecated
	public double supplyTempCelsius() { return supplyTempCalculated(); }

	/**
	 * Example: extract 21.0 minus intake 5.0 is 16.0, and 90% of that is 14.4.
	 */
	public double recoveredTempCalculated()
	{
		// recovered temp = (extract temp - intake temp) * 90% heat recovery
		double t_intake = intakeTemp().scaledNumber();
		double t_extract = extractTemp().scaledNumber();
		double t_recovered = (t_extract - t_intake) * 90.0 / 100.0;
		return t_recovered;
	}
	
	@Deprecated
	public double recoveredTempCelsius() { return recoveredTempCalculated(); }

	// Commissioning
	public void runCommissioningMode(boolean set_airflow_mode)
	{
		// Sends 1 or 0 to cm_af_run and saves it.
		programVar(getVar("cm_af_run"), set_airflow_mode ? 1 : 0, true);
	}

	/**
	 * Copies preset airflow 1 to 4 into the commissioning vars. Pending values are flushed first
	 * so they do not overwrite the copy on a later tick. Any other airflow number only logs.
	 */
	public void beginCommissionAirflowMode(int airflow_number)
	{
		if (pending_send_supply_ > -1 || pending_send_extract_ > -1)
			retryCommissionAirflows();

		// copy preset airflow to commissioning variables
		MagnaVar af1 = getSupplyAirflow(airflow_number);
		MagnaVar af2 = getExtractAirflow(airflow_number);

		if (af1 != null && af2 != null)
		{
			MagnaVar cm1 = getVar("cm_af_sup");
			MagnaVar cm2 = getVar("cm_af_exh");

			pending_send_supply_ = -1;
			pending_send_extract_ = -1;

			// Both programs sit inside one batch, so magnaEndUpdateVars sends them in a single
			// publish.
			magnaBeginUpdateVars();

			programVar(cm1, af1.getRawOrProgramRaw());
			programVar(cm2, af2.getRawOrProgramRaw());

			magnaEndUpdateVars();
		}
		else
			DebugLog.log("Invalid airflow number in call to beginCommissionAirflowMode");
	}

	/**
	 * Example: 123.6 rounds to 124 raw, and -3 becomes 0. While a call is active the value is only
	 * stored as pending; a later call before the tick replaces it, so the last value wins.
	 */
	public void setCommissionSupplyRaw(double raw_value)
	{
		double new_val = Math.round(raw_value);		// need to round the value for the default scale of 0.1
		if (new_val < 0)
			new_val = 0;

		// The same rounding, clamping and deferral apply to the extract value in
		// setCommissionExtractRaw below.
		if (isCallActive())
		{
			pending_send_supply_ = new_val;
		}
		else
		{
			pending_send_supply_ = -1;		// clear any pending retry
			programVarID("cm_af_sup", new_val);
		}
	}

	public void setCommissionExtractRaw(double raw_value)
	{
		double new_val = Math.round(raw_value);		// need to round the value for the default scale of 0.1
		if (new_val < 0)
			new_val = 0;

		if (isCallActive())
		{
			pending_send_extract_ = new_val;
		}
		else
		{
			pending_send_extract_ = -1;		// clear any pending retry
			programVarID("cm_af_exh", new_val);
		}
	}

	/**
	 * A pending value takes priority, so readers see what is about to be sent rather than the last
	 * value the device confirmed.
	 */
	public double getCommissionSupplyRaw()
	{
		if (pending_send_supply_ > -1)
			return pending_send_supply_;

		return getVar("cm_af_sup").rawNumber();
	}
	
	public double getCommissionExtractRaw()
	{
		if (pending_send_extract_ > -1)
			return pending_send_extract_;
		
		return getVar("cm_af_exh").rawNumber();
	}

	/**
	 * Both pending values go out in one batched publish; each is reset to -1 once it is
	 * programmed.
	 */
	private void retryCommissionAirflows()
	{
		magnaBeginUpdateVars();

		if (pending_send_supply_ > -1)
		{
			programVarID("cm_af_sup", pending_send_supply_);
			pending_send_supply_ = -1;
		}

		if (pending_send_extract_ > -1)
		{
			programVarID("cm_af_exh", pending_send_extract_);
			pending_send_extract_ = -1;
		}

		magnaEndUpdateVars();
	}

	/**
	 * Only 1 to 4 map to preset ids; anything else returns null, which the commissioning methods
	 * treat as invalid.
	 */
	public MagnaVar getSupplyAirflow(int airflow_number)
	{
		String p = null;

		switch (airflow_number)
		{
			case 1: p = "af1sup"; break;
			case 2: p = "af2sup"; break;
			case 3: p = "af3sup"; break;
			case 4: p = "af4sup"; break;
		}

		if (p != null)
		   return getVar(p);
		return null;
	}

	public MagnaVar getExtractAirflow(int airflow_number)
	{
		String p = null;

		switch (airflow_number)
		{
			case 1: p = "af1exh"; break;
			case 2: p = "af2exh"; break;
			case 3: p = "af3exh"; break;
			case 4: p = "af4exh"; break;
		}

		if (p != null)
		   return getVar(p);
		return null;
	}

	/**
	 * The reverse of beginCommissionAirflowMode. Flushing pending values first means
	 * getRawOrProgramRaw on the commissioning vars picks up the newest requested numbers before
	 * they are copied into the preset.
	 */
	public void applyCommissionAirflowsToMode(int airflow_number)
	{
		// copy commissioning to preset
		MagnaVar af1 = getSupplyAirflow(airflow_number);
		MagnaVar af2 = getExtractAirflow(airflow_number);

		if (pending_send_supply_ > -1 || pending_send_extract_ > -1)
			retryCommissionAirflows();

		if (af1 != null && af2 != null)
		{
			MagnaVar cm1 = getVar("cm_af_sup");
			MagnaVar cm2 = getVar("cm_af_exh");

			magnaBeginUpdateVars();

			programVar(af1, cm1.getRawOrProgramRaw());
			programVar(af2, cm2.getRawOrProgramRaw());

			magnaEndUpdateVars();
		}
		else
			DebugLog.log("Invalid airflow number in call to commissionApplyAirflowsToMode");
	}

	// temperature units
	public MagnaEnum.TemperatureUnits getTemperatureUnits() { return temperature_units_; }

	public void setTemperatureUnits(MagnaEnum.TemperatureUnits temperature_units)
	{
		if (temperature_units_ != temperature_units)
		{
			temperature_units_ = temperature_units;

			// All temperature vars share temperature_conv_, so swapping its proxy switches every
			// one of them at once.
			if (temperature_units_ == MagnaEnum.TemperatureUnits.DegF)
				temperature_conv_.setProxy(conv_fahrenheit_);
			else
				temperature_conv_.setProxy(null);

			// Bumping the revision of each var that uses the shared conversion marks it as
			// changed, so observers redraw it in the new units. Setting the same unit again does
			// nothing.
			for (Map.Entry<String, MagnaVar> it : var_map_.entrySet())
			{
				MagnaVar var = it.getValue();
				if (var.getUnitConversion() == temperature_conv_)
				{
					var.incRevision();
					var_changed_ = true;
					if (var.topic() == MagnaVar.Topic.EE)
						var_ee_changed_ = true;
				}
			}

			doChangeNotificationIfChanged();
		}
	}

	// the airflow units var is a funky bag of bits that does multiple unrelated things
	void updateAirflowUnits()
	{
		// Runs at the end of createVars and again whenever mdl_afu, afmax or m_ctl changes. Bits
		// of mdl_afu choose units, scale and limits for the flow targets and the commissioning
		// vars; m_ctl chooses the units for the measured flows.
		MagnaVar mdl_afu = getVar("mdl_afu");		// model/airflow units
		MagnaVar m_ctl = getVar("m_ctl");			// control mode
		MagnaVar var_itk_f = getVar("itk_f");		// intake flow
		MagnaVar var_itk_ft = getVar("itk_ft");		// intake flow target
		MagnaVar var_exr_f = getVar("exr_f");		// extract flow
		MagnaVar var_exr_ft = getVar("exr_ft");		// extract flow target
		MagnaVar af1 = getVar("cm_af_sup");
		MagnaVar af2 = getVar("cm_af_exh");
		MagnaVar afmax = getVar("afmax");

		if (mdl_afu != null)
		{
			int afu = (int)mdl_afu.rawNumber();

			VarUnits varunits = null;
			// bits 4-5 select the airflow units
			int gla2 = afu & 0x30;
			// Example: afu 0x15 masks to 0x10, which selects L/s with a minimum of 150, a step of
			// 5 and the scale divided by 10.
			VarScale varscale = null;
			// afmax is always registered by createVars before this first runs, and its raw value
			// becomes the commissioning maximum, replacing the 1000 set at creation.
			double max = afmax.rawNumber();
			double min = 0;
			double step = 0;

			switch (gla2)
			{
				case 0x00:
					varunits = units_percent_;
					min = 10;
					varscale = scale_div10_;
					step = 5;
					break;

				case 0x10:
					varunits = units_lps_;
					min = 150;
					varscale = scale_div10_;
					step = 5;
					break;

				case 0x20:
					varunits = units_m3h_;
					min = 54;
					varscale = scale_1_;
					step = 2;
					break;

				case 0x30:
					varunits = units_pa_;
					min = 50;
					varscale = scale_1_;
					step = 5;
					break;
			}

			// A bit pattern outside the four cases is not possible with a 0x30 mask, so some units
			// are always applied once mdl_afu exists.
			if (varunits != null)
			{
				if (var_itk_ft != null)
					var_itk_ft.setUnits(varunits);
				if (var_exr_ft != null)
					var_exr_ft.setUnits(varunits);
				if (af1 != null)
				{
					af1.setMaxRaw(max);
					af1.setMinRaw(min);
					af1.setRawStepSize(step);
					af1.setUnits(varunits);
					af1.setScale(varscale);
				}
				if (af2 != null)
				{
					af2.setMaxRaw(max);
					af2.setMinRaw(min);
					af2.setRawStepSize(step);
					af2.setUnits(varunits);
					af2.setScale(varscale);
				}
			}
		}

		if (m_ctl != null)
		{
			// Control mode 2 shows measured flows in m³/h; any other value shows L/s.
			int var_ctl_val = (int)m_ctl.rawNumber();
			VarUnits units = (var_ctl_val == 2) ? units_m3h_ : units_lps_;
			VarScale scale = (var_ctl_val == 2) ? scale_m3h_ : scale_lps_;

			// Units are compared by object identity against the cached instances, so units and
			// scale are reassigned only when the mode actually switches.
			if (var_itk_f != null && var_itk_f.getUnits() != units)
			{
				var_itk_f.setUnits(units);
				var_itk_f.setScale(scale);
			}
			if (var_exr_f != null && var_exr_f.getUnits() != units)
			{
				var_exr_f.setUnits(units);
				var_exr_f.setScale(scale);
			}
		}
	}

	/* Cached VarFormat objects */
	VarFormat af_lut_;
	/**
	 * Formatter with a 0xFF check that shows "Off"; it is built in createVars along with af_lut_.
	 */
	VarFormat af_lut2_;
	/* Cached VarUnits objects */
	VarUnits units_percent_;
	/**
	 * Single shared instances, so updateAirflowUnits can tell which units a var has by comparing
	 * references.
	 */
	VarUnits units_lps_;
	VarUnits units_m3h_;
	VarUnits units_pa_;

	// Cached VarScale constants
	VarScale scale_lps_;
	/**
	 * Scale for measured flows when m_ctl is 2: raw tenths of L/s times 3.6.
	 */
	VarScale scale_m3h_;
	VarScale scale_1_;
	VarScale scale_div10_;

	// Temperature
	VarUnitConversion temperature_conv_, conv_fahrenheit_;

	/**
	 * Builds the formatters and unit conversions, then registers every var with its topic. Calling
	 * it again rebuilds the conversions and replaces each var in the map, and the time-slot list
	 * is cleared first so it does not fill up twice.
	 */
	public void createVars()
	{
		final MagnaDevice device = this;

		af_lut_ = new VarFormat()
		{
			@Override
			public String format(MagnaVar var)
			{
				// Casting to byte means 0xFF compares as -1 against (byte)0xFF, and that value
				// shows "none"; any other value is looked up as an airflow mode name.
				byte af = (byte)var.rawNumber();
				if (af == (byte)0xFF)
					return context_.getString(R.string.msdk_Airflow_none);
				return device.getModeNameForAirflowNumber(af);
			}
		};

		af_lut2_ = new VarFormat()
		{
			@Override
			public String format(MagnaVar var)
			{
				int af = (int)var.rawNumber();
				// Here the int cast keeps 255 as is, so a plain 0xFF comparison works.
				if (af == 0xFF)
					return context_.getString(R.string.msdk_Airflow_Off);
				return device.getModeNameForAirflowNumber(af);
			}
		};

		// An unknown override source shows an empty string rather than a number.
		VarFormat af_override_lut = new VarFormat()
		{
			@Override
			public String format(MagnaVar var)
			{
				int og = (int)var.rawNumber();
				switch (og)
				{
					default:		return "";
					case 0:			return context_.getString(R.string.msdk_AirflowOverride_None);
					case 1:			return context_.getString(R.string.msdk_AirflowOverride_WiFi);
					case 2:			return context_.getString(R.string.msdk_AirflowOverride_FrontPanel);
					case 3:			return context_.getString(R.string.msdk_AirflowOverride_BuildingManagementSystem);
					case 4:			return context_.getString(R.string.msdk_AirflowOverride_Diagnostic);
					case 5:			return context_.getString(R.string.msdk_AirflowOverride_FM);
				}
			}
		};

		// Unknown codes fall back to their decimal value.
		VarFormat machine_status_lut = new VarFormat()
		{
			@Override
			public String format(MagnaVar var)
			{
				int msc = (int)var.rawNumber();
				switch (msc)
				{
					default: return String.valueOf(msc);
					case 25: return context_.getString(R.string.msdk_mstat_remote);
					case 24: return context_.getString(R.string.msdk_mstat_ButtonPressAndHold);
					case 23: return context_.getString(R.string.msdk_mstat_ScheduledMode);
					case 22: return context_.getString(R.string.msdk_mstat_fm4);
					case 21: return context_.getString(R.string.msdk_mstat_fm3);
					case 20: return context_.getString(R.string.msdk_mstat_fm2);
					case 19: return context_.getString(R.string.msdk_mstat_fm1);
					case 18: return context_.getString(R.string.msdk_mstat_Ventwise);
					case 17: return context_.getString(R.string.msdk_mstat_ls3);
					case 16: return context_.getString(R.string.msdk_mstat_ls2);
					case 15: return context_.getString(R.string.msdk_mstat_ls1);
					case 14: return context_.getString(R.string.msdk_mstat_sw5);
					case 13: return context_.getString(R.string.msdk_mstat_sw4);
					case 12: return context_.getString(R.string.msdk_mstat_sw3);
					case 11: return context_.getString(R.string.msdk_mstat_sw2);
					case 10: return context_.getString(R.string.msdk_mstat_sw1_momentary);
					case 9: return context_.getString(R.string.msdk_mstat_SW1);
					case 8: return context_.getString(R.string.msdk_mstat_ButtonPress);
					case 7: return context_.getString(R.string.msdk_mstat_NightTimeFresh);
					case 6: return context_.getString(R.string.msdk_mstat_EveningFresh);
					case 5: return context_.getString(R.string.msdk_mstat_RHRapid);
					case 4: return context_.getString(R.string.msdk_mstat_HumidityThreshold);
					case 3: return context_.getString(R.string.msdk_mstat_proportional2);
					case 2: return context_.getString(R.string.msdk_mstat_proportional1);
					case 1: return context_.getString(R.string.msdk_mstat_SilentHours);
					case 0: return context_.getString(R.string.msdk_mstat_Normal);

					case 90: return context_.getString(R.string.msdk_mstat_CleanFilterCalibration);
					case 89: return context_.getString(R.string.msdk_mstat_DiagnosticFlow);
					case 88: return context_.getString(R.string.msdk_mstat_FaultCode);
					case 87: return context_.getString(R.string.msdk_mstat_DiagnosticStop);
					case 86: return context_.getString(R.string.msdk_mstat_BMSStop);
					case 85: return context_.getString(R.string.msdk_mstat_SW1Stop);
					case 84: return context_.getString(R.string.msdk_mstat_HeatingFailRestart);
					case 83: return context_.getString(R.string.msdk_mstat_HeatingFailStop);
					// Codes 81 and 82 share the frost protection text.
					case 81:
					case 82: return context_.getString(R.string.msdk_mstat_FrostProtection);
					case 80: return context_.getString(R.string.msdk_mstat_dryout);
				}
			}
		};

		// Values other than 0 and 1 show as their number.
		VarFormat connection_lut = new VarFormat()
		{
			@Override
			public String format(MagnaVar var)
			{
				int conn = (int)var.rawNumber();
				switch (conn)
				{
					default:	return String.valueOf(conn);
					case 0:		return context_.getString(R.string.msdk_disconnected);
					case 1:		return context_.getString(R.string.msdk_connected);
				}
			}
		};

		VarFormat onoff_lut = new VarFormat()
		{
			@Override
			public String format(MagnaVar var)
			{
				int onoff = (int)var.rawNumber();
				switch (onoff)
				{
					default:	return String.valueOf(onoff);
					case 0:		return context_.getString(R.string.msdk_off);
					case 1:		return context_.getString(R.string.msdk_on);
				}
			}
		};

		VarFormat proportional_lut = new VarFormat()
		{
			@Override
			public String format(MagnaVar var)
			{
				int type = (int)var.rawNumber();
				switch (type)
				{
					default: return String.valueOf(type);
					case 0:		return context_.getString(R.string.msdk_ProportionalType_Humidity);
					case 1:		return context_.getString(R.string.msdk_ProportionalType_CO2);
					case 2:		return context_.getString(R.string.msdk_ProportionalType_Temperature);
				}
			}
		};

		VarFormat control_mode_lut = new VarFormat()
		{
			@Override
			public String format(MagnaVar var)
			{
				int mode = (int)var.rawNumber();
				switch (mode)
				{
					default: return String.valueOf(mode);
					case 0:		return context_.getString(R.string.msdk_ControlMode_Off);
					case 1:		return context_.getString(R.string.msdk_ControlMode_ConstantVolumeLPS);
					case 2:		return context_.getString(R.string.msdk_ControlMode_ConstantVolumeM3H);
					case 3:		return context_.getString(R.string.msdk_ControlMode_ConstantPressurePA);
				}
			}
		};

		VarFormat afr_mode_lut = new VarFormat()
		{
			@Override
			public String format(MagnaVar var)
			{
				int filter_bypass = (int)var.rawNumber();
				switch (filter_bypass)
				{
					default: return String.valueOf(filter_bypass);
					case 0:		return context_.getString(R.string.msdk_Antifrost_Flow);
					case 1:		return context_.getString(R.string.msdk_Antifrost_Bypass);
				}
			}
		};

		VarFormat bypass_mode_lut = new VarFormat()
		{
			@Override
			public String format(MagnaVar var)
			{
				int filter_bypass = (int)var.rawNumber();
				switch (filter_bypass)
				{
					default: return String.valueOf(filter_bypass);
					case 0:		return context_.getString(R.string.msdk_Bypass_Off);
					case 1:		return context_.getString(R.string.msdk_Bypass_Normal);
					case 2:		return context_.getString(R.string.msdk_Bypass_EveningFresh);
					case 3:		return context_.getString(R.string.msdk_Bypass_NightTimeFresh);
				}
			}
		};

		VarFormat rs_lut = new VarFormat()
		{
			@Override
			public String format(MagnaVar var)
			{
				int rs = (int)var.rawNumber();
				// 0xFFFF (65535) shows as the infinity sign.
				if (rs == 0xFFFF)
					return "\u221e";
				return String.valueOf(rs);
			}
		};

		// Code 0 means no error and shows nothing; unlisted codes show their number.
		VarFormat svr_error_lut = new VarFormat()
		{
			@Override
			public String format(MagnaVar var)
			{
				int error = (int)var.rawNumber();
				switch (error)
				{
					case 0: return "";	// none
					case 1: return context_.getString(R.string.msdk_SVR_REMOTE_ERR_CONNECTED);
					case 2: return context_.getString(R.string.msdk_SVR_REMOTE_ERR_INVALID_HOST);
					case 3: return context_.getString(R.string.msdk_SVR_REMOTE_ERR_INVALID_OWNER);
					case 4: return context_.getString(R.string.msdk_SVR_REMOTE_ERR_DNS_FAIL);
					case 5: return context_.getString(R.string.msdk_SVR_REMOTE_ERR_CONNECT_FAIL);
					case 6: return context_.getString(R.string.msdk_SVR_REMOTE_ERR_AUTH_FAIL);
					case 7: return context_.getString(R.string.msdk_SVR_REMOTE_ERR_AUTH_FAIL_MULTI);
					case 8: return context_.getString(R.string.msdk_SVR_REMOTE_ERR_AUTH_PSK_IDENTITY);
					case 9: return context_.getString(R.string.msdk_SVR_REMOTE_ERR_TLS_START_FAIL);

					default: return String.valueOf(error);
				}
			}
		};

		// Unlisted status codes show their number.
		VarFormat svr_status_lut = new VarFormat()
		{
			@Override
			public String format(MagnaVar var)
			{
				int status = (int)var.rawNumber();
				switch (status)
				{
					case 0: return context_.getString(R.string.msdk_SVR_REMOTE_STAT_DISCONNECTED);
					case 1: return context_.getString(R.string.msdk_SVR_REMOTE_STAT_DNS_LOOKUP);
					case 2: return context_.getString(R.string.msdk_SVR_REMOTE_STAT_CONNECTING);
					case 3: return context_.getString(R.string.msdk_SVR_REMOTE_STAT_AUTHENTICATING);
					case 4: return context_.getString(R.string.msdk_SVR_REMOTE_STAT_CONNECTED);

					default: return String.valueOf(status);
				}
			}
		};

		// One decimal place on output. With the 0.1 scale, a raw 215 shows as 21.5.
		VarFormat var_format = VarFormat.doubleWithFormat("%.1f");
		// Although named for temperature, this 0.1 scale is also reused below by the flow and
		// airflow vars.
		VarScale temperature_scale = new VarScale(0.1);

		/* Cached VarUnits objects */
		VarUnits units_percent = units_percent_;
		VarUnits units_lps = units_lps_;
		VarUnits units_pascal = units_pa_;

		VarUnits units_temperature = new VarUnits("\u00B0" + "C", VarUnits.SpaceSeparation.NO);
		VarUnits units_temperature_f = new VarUnits("\u00B0" + "F", VarUnits.SpaceSeparation.NO);

		VarUnits units_months = new VarUnits("months");

		// Temperature
		VarScale scale_fahrenheit = new VarScale(1.8, 32.0);
		// Default Celsius conversion. The Fahrenheit one scales by 1.8 and adds 32, so 20 °C
		// becomes 68 °F; setTemperatureUnits swaps between the two.
		temperature_conv_ = new VarUnitConversion();
		temperature_conv_.setUnits(units_temperature);
		conv_fahrenheit_ = new VarUnitConversion();
		conv_fahrenheit_.setUnits(units_temperature_f);
		conv_fahrenheit_.setScale(scale_fahrenheit);

		// Airflow Units variable update cache
		MagnaVarChangeListener airflow_units_changed_listener = new MagnaVarChangeListener() { @Override public void onVarChanged(MagnaVar var) { updateAirflowUnits(); } };

		addRD(MagnaVar.create("svr_conn", context_.getString(R.string.msdk_svr_conn_Status), connection_lut));

		addWR(MagnaVar.create("ar_af", context_.getString(R.string.msdk_AirflowRequest_Airflow)));
		addWR(MagnaVar.create("ar_min", context_.getString(R.string.msdk_AirflowRequest_minutes)));
		addRD(MagnaVar.create("as_af", context_.getString(R.string.msdk_AirflowRequestState_Airflow), af_lut_));
		addRD(MagnaVar.create("as_rsec", context_.getString(R.string.msdk_AirflowRequestState_RequestedSeconds), rs_lut));
		// Marked string vars so that the millisecond timestamps are parsed with Long.parseLong
		// rather than stored as doubles.
		addRD(MagnaVar.createStringVar("as_ts", context_.getString(R.string.msdk_AirflowRequestState_StartingTimestamp))); // start timestamp in milliseconds
		addRD(MagnaVar.create("as_oa", context_.getString(R.string.msdk_AirflowRequestState_OverrideAirflow), af_lut_));
		addRD(MagnaVar.create("as_os", context_.getString(R.string.msdk_AirflowRequestState_OverrideSource), af_override_lut));

		// Its reads drive the clock resync in magnaDidReadVarString.
		addRD(MagnaVar.createStringVar("ts", context_.getString(R.string.msdk_timestamp)));
		addWR(MagnaVar.create("tsreq", context_.getString(R.string.msdk_RequestTimestampUpdate)));
		addRD(MagnaVar.create("svrerr", context_.getString(R.string.msdk_RemoteConnectionError), svr_error_lut));
		addRD(MagnaVar.create("svrstat", context_.getString(R.string.msdk_RemoteConnectionStatus), svr_status_lut));

		// Sixteen names, one for each value of the 4-bit index read from moda.
		addRD(MagnaVar.createStringVar("mn0", "Mode Name 0"));
		addRD(MagnaVar.createStringVar("mn1", "Mode Name 1"));
		addRD(MagnaVar.createStringVar("mn2", "Mode Name 2"));
		addRD(MagnaVar.createStringVar("mn3", "Mode Name 3"));
		addRD(MagnaVar.createStringVar("mn4", "Mode Name 4"));
		addRD(MagnaVar.createStringVar("mn5", "Mode Name 5"));
		addRD(MagnaVar.createStringVar("mn6", "Mode Name 6"));
		addRD(MagnaVar.createStringVar("mn7", "Mode Name 7"));
		addRD(MagnaVar.createStringVar("mn8", "Mode Name 8"));
		addRD(MagnaVar.createStringVar("mn9", "Mode Name 9"));
		addRD(MagnaVar.createStringVar("mn10", "Mode Name 10"));
		addRD(MagnaVar.createStringVar("mn11", "Mode Name 11"));
		addRD(MagnaVar.createStringVar("mn12", "Mode Name 12"));
		addRD(MagnaVar.createStringVar("mn13", "Mode Name 13"));
		addRD(MagnaVar.createStringVar("mn14", "Mode Name 14"));
		addRD(MagnaVar.createStringVar("mn15", "Mode Name 15"));
		// Packs the 4-bit mode index for airflows 1 to 4, lowest nibble first.
		addRD(MagnaVar.create("moda", "Mode Assignment"));

		addRD(MagnaVar.createStringVar("dname", context_.getString(R.string.msdk_DeviceName)));
		addRD(MagnaVar.createStringVar("loc", context_.getString(R.string.msdk_Location)));
		addRD(MagnaVar.create("mstat", context_.getString(R.string.msdk_MachineStatus), machine_status_lut));
		addRD(MagnaVar.create("byp", context_.getString(R.string.msdk_BypassStatus), bypass_mode_lut));
		addRD(MagnaVar.create("usb", context_.getString(R.string.msdk_USBStatus)));
		// The change listener re-runs updateAirflowUnits whenever this var changes; afmax and
		// m_ctl carry the same listener.
		addRD(MagnaVar.create("mdl_afu", context_.getString(R.string.msdk_ModelType_AFU)))._setInternalChangedDelegate(airflow_units_changed_listener);
		addRD(MagnaVar.create("mlang", context_.getString(R.string.msdk_Language)));
		addRD(MagnaVar.create("mser", context_.getString(R.string.msdk_Serial)));
		addRD(MagnaVar.create("swver", context_.getString(R.string.msdk_SoftwareVersion)));
		addRD(MagnaVar.create("wfver", context_.getString(R.string.msdk_WiFiVersion)));
		addRD(MagnaVar.createStringVar("rtc", context_.getString(R.string.msdk_RTC)));
		addRD(MagnaVar.create("diag", context_.getString(R.string.msdk_DiagnosticCode)));
		addRD(MagnaVar.create("bfit", context_.getString(R.string.msdk_BoardsFitted)));
		addRD(MagnaVar.create("ls", context_.getString(R.string.msdk_LSStatus)));
		addRD(MagnaVar.create("sw", context_.getString(R.string.msdk_SWStatus)));
		addRD(MagnaVar.create("ps1", context_.getString(R.string.msdk_Proportional1)));
		addRD(MagnaVar.create("ps2", context_.getString(R.string.msdk_Proportional2)));
		addRD(MagnaVar.create("vw1", context_.getString(R.string.msdk_Ventwise1)));
		addRD(MagnaVar.create("vw2", context_.getString(R.string.msdk_Ventwise2)));
		addRD(MagnaVar.create("vw3", context_.getString(R.string.msdk_Ventwise3)));
		addRD(MagnaVar.create("vw4", context_.getString(R.string.msdk_Ventwise4)));
		addRD(MagnaVar.create("afr_st", context_.getString(R.string.msdk_AntiFrostStatus)));
		addRD(MagnaVar.create("afr_tmr", context_.getString(R.string.msdk_AntiFrostTimer)));
		addRD(MagnaVar.create("afr_m", context_.getString(R.string.msdk_AntiFrostMode)));
		addRD(MagnaVar.create("afr_php", context_.getString(R.string.msdk_AntiFrostPreHeaterPower)));
		addRD(MagnaVar.create("afr_ts", context_.getString(R.string.msdk_AntiFrostTemperatureStore)));
		addRD(MagnaVar.create("dsav", context_.getString(R.string.msdk_DaylightSavings)));
		addRD(MagnaVar.create("exr_rh", context_.getString(R.string.msdk_ExtractHumidity), units_percent));
		addRD(MagnaVar.create("itk_rh", context_.getString(R.string.msdk_IntakeHumidity), units_percent));
		// Every var linked to temperature_conv_ is re-flagged when the temperature units change.
		addRD(MagnaVar.create("exr_t", context_.getString(R.string.msdk_ExtractTemperature), units_temperature, var_format, temperature_scale)).setUnitConversion(temperature_conv_);
		addRD(MagnaVar.create("itk_t", context_.getString(R.string.msdk_IntakeTemperature), units_temperature, var_format, temperature_scale)).setUnitConversion(temperature_conv_);
		addRD(MagnaVar.create("sup_t", context_.getString(R.string.msdk_SupplyT), units_temperature, var_format, temperature_scale)).setUnitConversion(temperature_conv_);
		addRD(MagnaVar.create("exh_t", context_.getString(R.string.msdk_ExhaustT), units_temperature, var_format, temperature_scale)).setUnitConversion(temperature_conv_);
		// Measured and target flows start in L/s at 0.1 scale until updateAirflowUnits sets units
		// based on m_ctl and mdl_afu.
		addRD(MagnaVar.create("exr_f", context_.getString(R.string.msdk_ExtractFlow), units_lps, var_format, temperature_scale));
		addRD(MagnaVar.create("itk_f", context_.getString(R.string.msdk_IntakeFlow), units_lps, var_format, temperature_scale));
		addRD(MagnaVar.create("exr_ft", context_.getString(R.string.msdk_ExtractFlowTarget), units_lps, var_format, temperature_scale));
		addRD(MagnaVar.create("itk_ft", context_.getString(R.string.msdk_IntakeFlowTarget), units_lps, var_format, temperature_scale));
		addRD(MagnaVar.create("exr_cp", context_.getString(R.string.msdk_ExtractCalculatedPressure), units_pascal));
		addRD(MagnaVar.create("itk_cp", context_.getString(R.string.msdk_IntakeCalculatedPressure), units_pascal));

		addRD(MagnaVar.create("fl_l", context_.getString(R.string.msdk_FilterLifeLeft), units_percent));
		addRD(MagnaVar.create("fl_r", context_.getString(R.string.msdk_FilterLifeRight), units_percent));
		addRD(MagnaVar.create("sup_pwm", context_.getString(R.string.msdk_SupplyPWM)));
		addRD(MagnaVar.create("exh_pwm", context_.getString(R.string.msdk_ExhaustPWM)));
		addRD(MagnaVar.create("sup_rpm", context_.getString(R.string.msdk_SupplyRPM)));
		addRD(MagnaVar.create("exh_rpm", context_.getString(R.string.msdk_ExhaustRPM)));
		addRD(MagnaVar.create("secpin", context_.getString(R.string.msdk_PIN)));
		addRD(MagnaVar.create("runh", context_.getString(R.string.msdk_HoursRun)));
		addRD(MagnaVar.create("fhrem", context_.getString(R.string.msdk_FilterHoursRemaining)));
		addRD(MagnaVar.create("shrem", context_.getString(R.string.msdk_ServiceHoursRemaining)));

		// Commissioning
		MagnaVar cm_af1_var = MagnaVar.create("cm_af_sup", context_.getString(R.string.msdk_CommissionSupplyAirflow), null, var_format, temperature_scale);
		// Both commissioning vars start without units; updateAirflowUnits supplies units, scale,
		// limits and step once mdl_afu is known.
		MagnaVar cm_af2_var = MagnaVar.create("cm_af_exh", context_.getString(R.string.msdk_CommissionExhaustAirflow), null, var_format, temperature_scale);
		cm_af1_var.setMaxRaw(1000);
		cm_af2_var.setMaxRaw(1000);
		addEE(cm_af1_var);
		addEE(cm_af2_var);
		addEE(MagnaVar.create("cm_af_run", context_.getString(R.string.msdk_CommissionAirflowMode)));

		// Airflows
		addEE(MagnaVar.create("afmax", context_.getString(R.string.msdk_MaximumAirflow)))._setInternalChangedDelegate(airflow_units_changed_listener);
		// Preset airflows 1 to 4, looked up by getSupplyAirflow and getExtractAirflow.
		addEE(MagnaVar.create("af1sup", context_.getString(R.string.msdk_Airflow1Supply), units_lps, var_format, temperature_scale));
		addEE(MagnaVar.create("af1exh", context_.getString(R.string.msdk_Airflow1Exhaust), units_lps, var_format, temperature_scale));
		addEE(MagnaVar.create("af2sup", context_.getString(R.string.msdk_Airflow2Supply), units_lps, var_format, temperature_scale));
		addEE(MagnaVar.create("af2exh", context_.getString(R.string.msdk_Airflow2Exhaust), units_lps, var_format, temperature_scale));
		addEE(MagnaVar.create("af3sup", context_.getString(R.string.msdk_Airflow3Supply), units_lps, var_format, temperature_scale));
		addEE(MagnaVar.create("af3exh", context_.getString(R.string.msdk_Airflow3Exhaust), units_lps, var_format, temperature_scale));
		addEE(MagnaVar.create("af4sup", context_.getString(R.string.msdk_Airflow4Supply), units_lps, var_format, temperature_scale));
		addEE(MagnaVar.create("af4exh", context_.getString(R.string.msdk_Airflow4Exhaust), units_lps, var_format, temperature_scale));

		// Setup
		addEE(MagnaVar.create("afnum", context_.getString(R.string.msdk_NumberOfAirflows)));
		addEE(MagnaVar.create("hand", context_.getString(R.string.msdk_Handing)));
		addEE(MagnaVar.create("su_ver", context_.getString(R.string.msdk_SetupVersion)));
		addEE(MagnaVar.create("eeosct", context_.getString(R.string.msdk_EEOsctune)));
		addEE(MagnaVar.create("eepset", context_.getString(R.string.msdk_EEPreset)));
		addEE(MagnaVar.createStringVar("svcpn", context_.getString(R.string.msdk_ServicePhone)));
		addEE(MagnaVar.create("eesecpin", context_.getString(R.string.msdk_SecurityPIN)));
		addEE(MagnaVar.create("af_ls1", "LS1_AIR_FLOW_NUMBER"));
		addEE(MagnaVar.create("af_ls2", "LS2_AIR_FLOW_NUMBER"));
		addEE(MagnaVar.create("af_ls3", "LS3_AIR_FLOW_NUMBER"));
		addEE(MagnaVar.create("af_sw1", "SW1_AIR_FLOW_NUMBER"));
		addEE(MagnaVar.create("af_sw2", "SW2_AIR_FLOW_NUMBER"));
		addEE(MagnaVar.create("af_sw3", "SW3_AIR_FLOW_NUMBER"));
		addEE(MagnaVar.create("af_sw4", "SW4_AIR_FLOW_NUMBER"));
		addEE(MagnaVar.create("af_sw5", "SW5_AIR_FLOW_NUMBER"));
		addEE(MagnaVar.create("af_p1", "P1_AIR_FLOW_NUMBER"));
		addEE(MagnaVar.create("af_p2", "P2_AIR_FLOW_NUMBER"));
		addEE(MagnaVar.create("af_tc1", "TC_1_AIR_FLOW_NUMBER"));
		addEE(MagnaVar.create("af_tc2", "TC_2_AIR_FLOW_NUMBER"));
		addEE(MagnaVar.create("af_vw", "VENT_WISE_AIR_FLOW_NUMBER"));
		addEE(MagnaVar.create("af_irh", "INT_RH_AIR_FLOW_NUMBER"));
		addEE(MagnaVar.create("af_enp", "EN_PURGE_AIR_FLOW_NUMBER"));
		addEE(MagnaVar.create("af_do", "DRYOUT_AIR_FLOW_NUMBER"));


		// One units object shared by the six LS overrun and delay vars; overrun allows up to 25
		// raw and delay up to 10.
		VarUnits minutes_units = new VarUnits(context_.getString(R.string.msdk_minutes));
		MagnaVar ls1o_var = MagnaVar.create("ls1o", context_.getString(R.string.msdk_LS1Overrun), minutes_units);
		ls1o_var.setMaxRaw(25);
		addEE(ls1o_var);
		MagnaVar ls1d_var = MagnaVar.create("ls1d", context_.getString(R.string.msdk_LS1Delay), minutes_units);
		ls1d_var.setMaxRaw(10);
		addEE(ls1d_var);
		MagnaVar ls2o_var = MagnaVar.create("ls2o", context_.getString(R.string.msdk_LS2Overrun), minutes_units);
		ls2o_var.setMaxRaw(25);
		addEE(ls2o_var);
		MagnaVar ls2d_var = MagnaVar.create("ls2d", context_.getString(R.string.msdk_LS2Delay), minutes_units);
		ls2d_var.setMaxRaw(10);
		addEE(ls2d_var);
		MagnaVar ls3o_var = MagnaVar.create("ls3o", context_.getString(R.string.msdk_LS3Overrun), minutes_units);
		ls3o_var.setMaxRaw(25);
		addEE(ls3o_var);
		MagnaVar ls3d_var = MagnaVar.create("ls3d", context_.getString(R.string.msdk_LS3Delay), minutes_units);
		ls3d_var.setMaxRaw(10);
		addEE(ls3d_var);
		addEE(MagnaVar.create("sw1t", context_.getString(R.string.msdk_SW1Type)));
		addEE(MagnaVar.create("sw2t", context_.getString(R.string.msdk_SW2Type)));
		addEE(MagnaVar.create("sw3t", context_.getString(R.string.msdk_SW3Type)));
		addEE(MagnaVar.create("sw4t", context_.getString(R.string.msdk_SW4Type)));
		addEE(MagnaVar.create("sw5t", context_.getString(R.string.msdk_SW5Type)));
		addEE(MagnaVar.create("p1t", context_.getString(R.string.msdk_P1Type), proportional_lut));
		addEE(MagnaVar.create("p1a_lo", context_.getString(R.string.msdk_P1ALowThreshold)));
		addEE(MagnaVar.create("p1a_hi", context_.getString(R.string.msdk_P1AHighThreshold)));
		addEE(MagnaVar.create("p1b_lo", context_.getString(R.string.msdk_P1BLowThreshold)));
		addEE(MagnaVar.create("p1b_hi", context_.getString(R.string.msdk_P1BHighThreshold)));
		addEE(MagnaVar.create("p1c_lo", context_.getString(R.string.msdk_P1CLowThreshold)));
		addEE(MagnaVar.create("p1c_hi", context_.getString(R.string.msdk_P1CHighThreshold)));
		addEE(MagnaVar.create("p2t", context_.getString(R.string.msdk_P2Type), proportional_lut));
		addEE(MagnaVar.create("p2a_lo", context_.getString(R.string.msdk_P2ALowThreshold)));
		addEE(MagnaVar.create("p2a_ho", context_.getString(R.string.msdk_P2AHighThreshold)));
		addEE(MagnaVar.create("p2b_lo", context_.getString(R.string.msdk_P2BLowThreshold)));
		addEE(MagnaVar.create("p2b_hi", context_.getString(R.string.msdk_P2BHighThreshold)));
		addEE(MagnaVar.create("p2c_lo", context_.getString(R.string.msdk_P2CLowThreshold)));
		addEE(MagnaVar.create("p2c_hi", context_.getString(R.string.msdk_P2CHighThreshold)));
		// Raw limits 60 to 90 in percent.
		MagnaVar irh_sp_var = MagnaVar.create("irh_sp", context_.getString(R.string.msdk_InternalRHSetpoint), units_percent);
		irh_sp_var.setMinRaw(60);
		irh_sp_var.setMaxRaw(90);
		addEE(irh_sp_var);
		addEE(MagnaVar.create("vw_lp1", context_.getString(R.string.msdk_VentwiseLP1)));
		addEE(MagnaVar.create("vw_tp1", context_.getString(R.string.msdk_VentwiseTP1)));
		addEE(MagnaVar.create("vw_lp2", context_.getString(R.string.msdk_VentwiseLP2)));
		addEE(MagnaVar.create("vw_tp2", context_.getString(R.string.msdk_VentwiseTP2)));
		addEE(MagnaVar.create("vw_lp3", context_.getString(R.string.msdk_VentwiseLP3)));
		addEE(MagnaVar.create("vw_tp3", context_.getString(R.string.msdk_VentwiseTP3)));
		addEE(MagnaVar.create("vw_lp4", context_.getString(R.string.msdk_VentwiseLP4)));
		addEE(MagnaVar.create("vw_tp4", context_.getString(R.string.msdk_VentwiseTP4)));

		// Cleared so a repeated createVars call does not leave duplicate names in the time-slot
		// list.
		ts_names_.clear();
		// z runs from 1 to 27, giving ts1..ts27; getTimeSlotVar index i maps to ts(i+1).
		for (int z = 1; z < 28; ++z)
		{
			String key = String.format("ts%d", z);
			addEE(MagnaVar.create(key, String.format(context_.getString(R.string.msdk_TimeSlot_d), z)));
			ts_names_.add(key);
		}

		// Read and written as a packed MagnaTimeSlot by getSilentHours and setSilentHours.
		addEE(MagnaVar.create("shrs", context_.getString(R.string.msdk_SilentHours)));
		addEE(MagnaVar.create("m_ctl", context_.getString(R.string.msdk_ControlMode), control_mode_lut))._setInternalChangedDelegate(airflow_units_changed_listener);
		addEE(MagnaVar.create("m_afr", context_.getString(R.string.msdk_AntiFrostMode), afr_mode_lut));
		addEE(MagnaVar.create("m_byp", context_.getString(R.string.msdk_SummerBypassMode), bypass_mode_lut));
		MagnaVar by_ti_var = MagnaVar.create("by_ti", context_.getString(R.string.msdk_BypassIndoorTemp), units_temperature, var_format, temperature_scale);
		// At 0.1 scale the raw limits 160 to 400 mean 16.0 to 40.0 °C.
		by_ti_var.setMinRaw(160);
		by_ti_var.setMaxRaw(400);
		by_ti_var.setUnitConversion(temperature_conv_);
		addEE(by_ti_var);
		MagnaVar by_to_var = MagnaVar.create("by_to", context_.getString(R.string.msdk_BypassOutdoorTemp), units_temperature, var_format, temperature_scale);
		// Raw 50 to 200 mean 5.0 to 20.0 °C.
		by_to_var.setMinRaw(50);
		by_to_var.setMaxRaw(200);
		by_to_var.setUnitConversion(temperature_conv_);
		addEE(by_to_var);
		// Raw limits are whole months: 1 to 18 for filter life, and 1 to 84 for the service
		// interval below.
		MagnaVar flife_var = MagnaVar.create("flife", context_.getString(R.string.msdk_FilterLife), units_months);
		flife_var.setMinRaw(1.0);
		flife_var.setMaxRaw(18.0);
		addEE(flife_var);

		MagnaVar svci_var = MagnaVar.create("svci", context_.getString(R.string.msdk_ServiceInterval), units_months);
		svci_var.setMinRaw(1.0);
		svci_var.setMaxRaw(84.0);
		addEE(svci_var);

		addEE(MagnaVar.create("btn_en", context_.getString(R.string.msdk_ButtonEnable), onoff_lut));
		addEE(MagnaVar.create("pht_en", context_.getString(R.string.msdk_PerHeaterEnable), onoff_lut));
		addEE(MagnaVar.createStringVar("set_rtc", context_.getString(R.string.msdk_DateTime)));

		// Reset Button Vars
		addEE(MagnaVar.create("rst_flt", context_.getString(R.string.msdk_ResetFilter)));
		// Reset triggers sit alongside rst_flt on the EE topic.
		addEE(MagnaVar.create("rst_svc", context_.getString(R.string.msdk_ResetService)));

		// Magna Vars
		addRD(MagnaVar.create("cm_src", context_.getString(R.string.msdk_CommissioningSource), af_override_lut));
		// Read-only device info on RD; cm_src above reuses the override-source formatter.
		addRD(MagnaVar.create("pgm_fail", context_.getString(R.string.msdk_ProgrammingFailures)));
		addRD(MagnaVar.create("brid", context_.getString(R.string.msdk_BrandID)));
		addRD(MagnaVar.create("f90", context_.getString(R.string.msdk_First90Days)));

		// finally update the units after loading the vars
		updateAirflowUnits();
	}
}
