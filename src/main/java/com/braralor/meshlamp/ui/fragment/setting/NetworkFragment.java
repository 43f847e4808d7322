/*
 * Lists every mesh in MeshLampManager.meshMap and switches the current mesh when a row is tapped.
 * A switch idles the light service and sets the current mesh. It then points the device and group
 * stores at that mesh's tables and loads its group alarms, devices and groups. Last, it saves the
 * mesh name as the current config. Each row is marked by comparing its name with the current
 * mesh's name, and every row is redrawn after a switch.
 */
package com.braralor.meshlamp.ui.fragment.setting;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braralor.meshlamp.R;
import com.braralor.meshlamp.model.Mesh;
import com.braralor.meshlamp.service.TelinkLightService;
import com.braralor.meshlamp.ui.fragment.BaseFragment;
import com.tuya.smart.common.MeshLampDataParser;
import com.tuya.smart.common.MeshLampManager;
import com.tuya.smart.common.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The meshes of the loaded set, the current one marked; choosing one makes it current.
 */
public class NetworkFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_page, container, false);
        ((TextView) view.findViewById(R.id.tv_header_title)).setText(R.string.network_setting);
        view.findViewById(R.id.ll_back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        RecyclerView list = view.findViewById(R.id.rv_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A snapshot of the map's values in iteration order; meshes added to meshMap later appear
        // only when the page is rebuilt.
        list.setAdapter(new MeshAdapter(new ArrayList<>(MeshLampManager.meshMap.values())));
        return view;
    }

    /**
     * Makes a mesh current as the launcher does: its tables, group alarms, devices and groups. The
     * old mesh's connection is dropped, so the main page connects to this one when it resumes.
     */
    private static void switchTo(Mesh mesh) {
        // Done first, before any state of the new mesh is set.
        TelinkLightService.Instance().idleMode(true);
        MeshLampManager.getInstance().setCurrentMesh(mesh);
        // The device and group tables are switched before loadDevices and loadGroups are called
        // below.
        MeshLampManager.deviceStore().useMeshTable(mesh.deviceTable);
        MeshLampManager.groupStore().useMeshTable(mesh.groupTable);
        // The group alarms come from the mesh's stored JSON string, not from its tables.
        MeshLampManager.getInstance().setGroupAlarms(MeshLampDataParser.parseTimers(mesh.mAlarmStr));
        MeshLampManager.getInstance().loadDevices();
        MeshLampManager.getInstance().loadGroups();
        // The mesh's name is stored against the config name from AppPreferences, so the choice is
        // kept in configStore beyond this page.
        MeshLampManager.configStore().saveConfig(mesh.name, AppPreferences.getConfigName());
    }

    class MeshAdapter extends RecyclerView.Adapter<MeshHolder> {
        private final List<Mesh> mMeshes;

        MeshAdapter(List<Mesh> meshes) {
            mMeshes = meshes;
        }

        @Override
        public MeshHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MeshHolder(LayoutInflater.from(getActivity()).inflate(R.layout.alarm_event_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MeshHolder holder, int position) {
            final Mesh mesh = mMeshes.get(position);
            // The mesh named "Fulife" shows the localized defalut_home string instead of its
            // showName; every other mesh shows its showName.
            holder.name.setText(mesh.name.equals("Fulife") ? getString(R.string.defalut_home) : mesh.showName);
            // The current mesh is matched by name, not by object, so a separately loaded Mesh with
            // the same name is still marked.
            holder.mark.setImageResource(mesh.name.equals(MeshLampManager.getInstance().getCurrentMesh().name)
                    ? R.drawable.icon_single_selected : R.drawable.icon_single_unselected);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchTo(mesh);
                    // Every row is redrawn because both the old and the new current rows change
                    // their mark.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mMeshes.size();
        }
    }

    /**
     * Uses the alarm_event_item row layout: its name text for the mesh and its selection icon for
     * the mark.
     */
    static class MeshHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView mark;

        MeshHolder(View view) {
            super(view);
            name = view.findViewById(R.id.alarm_event_name);
            mark = view.findViewById(R.id.alarm_event_selected_status);
        }
    }
}
