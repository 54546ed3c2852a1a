/*
 * Tracks the phone's serving cell and its neighbouring cells, and tells a listener when the
 * serving cell changes. startMonitor registers a PhoneStateListener and also reads the cells once
 * at once; both routes feed onCells. onCells builds a BsInput with toInput and swaps it into the
 * shared current field under the object lock. It notifies only when the cell id, area code or
 * network type differ. getCurrentInput hands out copies of that field, and stopMonitor unregisters
 * the listener.
 */
package com.tencent.qqpimsecure.plugin.optimus.basestation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.tencent.qqpimsecure.plugin.optimus.bg.bean.BsInput;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the serving cell and its neighbours through TelephonyManager and reports each change
 * of the serving cell. Must be started on a thread with a Looper (the "OPTIMUS" thread).
 */
public class StationMonitor {
    public interface StationChangeListener {
        void onStationChanged(BsInput bsInput);
    }

    private StationChangeListener changeListener;
    private PhoneStateListener phoneListener;
    private TelephonyManager telephony;
    /**
     * Starts with all fields zero, so a first reading with no registered cell (type, lac and cid
     * all 0) counts as no change.
     */
    private BsInput current = new BsInput();

    public void setChangeListener(StationChangeListener listener) {
        this.changeListener = listener;
    }

    @SuppressWarnings("deprecation")
    public void startMonitor(Context context) {
        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without the telephony service nothing is registered and current stays empty.
        if (telephony == null) {
            return;
        }
        phoneListener = new PhoneStateListener() {
            @Override
            public void onCellInfoChanged(List<CellInfo> cellInfo) {
                onCells(cellInfo);
            }

            @Override
            public void onCellLocationChanged(android.telephony.CellLocation location) {
                // A location change carries no cell list, so the full list is fetched again.
                onCells(readCells());
            }
        };
        telephony.listen(phoneListener, PhoneStateListener.LISTEN_CELL_INFO | PhoneStateListener.LISTEN_CELL_LOCATION);
        // Reads once at once, so current is filled without waiting for the first callback.
        onCells(readCells());
    }

    @SuppressWarnings("deprecation")
    public void stopMonitor(Context context) {
        if (telephony != null && phoneListener != null) {
            telephony.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
        // telephony is kept; a later startMonitor fetches it again and registers a fresh listener.
        phoneListener = null;
    }

    /** A copy of the last known cell data, ready to carry an SMS. */
    public synchronized BsInput getCurrentInput() {
        BsInput copy = new BsInput();
        copy.networkType = current.networkType;
        copy.mcc = current.mcc;
        copy.mnc = current.mnc;
        copy.lac = current.lac;
        copy.cid = current.cid;
        copy.signalDbm = current.signalDbm;
        // The neighbour list is copied, so a caller's edits can't reach the stored input.
        copy.neighbors = current.neighbors == null ? null : new ArrayList<String>(current.neighbors);
        return copy;
    }

    @SuppressLint("MissingPermission")
    private List<CellInfo> readCells() {
        try {
            return telephony.getAllCellInfo();
        } catch (SecurityException e) {
            // Without location permission the read gives null, which onCells ignores.
            return null;
        }
    }

    /** Builds the input from a cell list; a change of serving cell goes to the listener. */
    void onCells(List<CellInfo> cells) {
        if (cells == null) {
            return;
        }
        BsInput input = toInput(cells);
        boolean changed;
        synchronized (this) {
            // Signal strength, mcc, mnc and neighbours are not compared, so a change only there
            // updates current without notifying.
            changed = input.cid != current.cid || input.lac != current.lac || input.networkType != current.networkType;
            current = input;
        }
        // The listener runs outside the lock and gets its own copy, built by getCurrentInput.
        if (changed && changeListener != null) {
            changeListener.onStationChanged(getCurrentInput());
        }
    }

    static BsInput toInput(List<CellInfo> cells) {
        BsInput input = new BsInput();
        input.neighbors = new ArrayList<String>();
        for (CellInfo info : cells) {
            // The type codes match BsInput's networkType; CDMA cells (2) and any other kind reach
            // the continue below.
            int type = 0, mcc = 0, mnc = 0, lac = 0, cid = 0, dbm = 0;
            if (info instanceof CellInfoGsm) {
                CellIdentityGsm id = ((CellInfoGsm) info).getCellIdentity();
                type = 1; mcc = id.getMcc(); mnc = id.getMnc(); lac = id.getLac(); cid = id.getCid();
                dbm = ((CellInfoGsm) info).getCellSignalStrength().getDbm();
            } else if (info instanceof CellInfoWcdma) {
                CellIdentityWcdma id = ((CellInfoWcdma) info).getCellIdentity();
                type = 3; mcc = id.getMcc(); mnc = id.getMnc(); lac = id.getLac(); cid = id.getCid();
                dbm = ((CellInfoWcdma) info).getCellSignalStrength().getDbm();
            } else if (info instanceof CellInfoLte) {
                CellIdentityLte id = ((CellInfoLte) info).getCellIdentity();
                // LTE has no lac or cid, so the tracking area code and the cell identity take
                // their places.
                type = 4; mcc = id.getMcc(); mnc = id.getMnc(); lac = id.getTac(); cid = id.getCi();
                dbm = ((CellInfoLte) info).getCellSignalStrength().getDbm();
            } else {
                continue;
            }
            // Only the first registered cell becomes the serving cell; any later registered cell
            // is stored as a neighbour.
            if (info.isRegistered() && input.networkType == 0) {
                input.networkType = type;
                input.mcc = mcc;
                input.mnc = mnc;
                input.lac = lac;
                input.cid = cid;
                input.signalDbm = dbm;
            } else {
                // Each neighbour is "type:lac:cid:dbm", e.g. an LTE cell with TAC 1234 and CI 5678
                // at -95 dBm gives "4:1234:5678:-95".
                input.neighbors.add(type + ":" + lac + ":" + cid + ":" + dbm);
            }
        }
        return input;
    }
}
