/*
 * Stand-in for the Telink BLE mesh SDK's light service (a device's SDK that no registry serves).
 * There is no lamp here: the service keeps what it was told (login state, mode, the connect and
 * refresh parameters, the commands sent, in order) so that a run can read them. Mesh traffic
 * reaches the app as events through TelinkApplication.dispatchEvent.
 */
package com.telink.bluetooth.light;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tuya.smart.common.gh;
import com.tuya.smart.common.gi;

import java.util.ArrayList;
import java.util.List;

public abstract class LightService extends Service {

    public static final int MODE_IDLE = 1;
    public static final int MODE_AUTO_CONNECT_MESH = 8;

    /** One command as it was handed to the mesh. */
    public static final class Command {
        public final byte opcode;
        public final int address;
        public final byte[] params;

        Command(byte opcode, int address, byte[] params) {
            this.opcode = opcode;
            this.address = address;
            this.params = params == null ? new byte[0] : params.clone();
        }
    }

    private final List<Command> commands = new ArrayList<>();
    private boolean login;
    private int mode = MODE_IDLE;
    private gh connectParams;
    private gi refreshParams;
    private boolean refreshing;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public boolean isLogin() {
        return login;
    }

    /** What the mesh connection reports: logged in or not. */
    public void setLogin(boolean login) {
        this.login = login;
    }

    public int getMode() {
        return mode;
    }

    public void idleMode(boolean disconnect) {
        mode = MODE_IDLE;
        if (disconnect) {
            login = false;
        }
    }

    public void autoConnect(gh params) {
        connectParams = params;
        mode = MODE_AUTO_CONNECT_MESH;
    }

    public gh getConnectParams() {
        return connectParams;
    }

    public void autoRefreshNotify(gi params) {
        autoRefreshNotify(true, params);
    }

    public void autoRefreshNotify(boolean enable, gi params) {
        refreshing = enable;
        refreshParams = params;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public gi getRefreshParams() {
        return refreshParams;
    }

    public synchronized boolean sendCommandNoResponse(byte opcode, int address, byte[] params) {
        commands.add(new Command(opcode, address, params));
        return true;
    }

    public synchronized List<Command> getCommands() {
        return new ArrayList<>(commands);
    }

    public synchronized void clearCommands() {
        commands.clear();
    }
}
