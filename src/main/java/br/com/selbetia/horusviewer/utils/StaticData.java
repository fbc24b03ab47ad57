package br.com.selbetia.horusviewer.utils;

import br.com.selbetia.horusviewer.models.MProfile;
import br.com.selbetia.horusviewer.models.MScreen;
import br.com.selbetia.horusviewer.models.MScreenUpdatedValue;
import br.com.selbetia.horusviewer.models.MUser;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Process-wide state shared by the activities, adapters and services: the signed-in user, the
 * push token, the main content by id and the latest values read for the open screen.
 */
public class StaticData {
    public static boolean isApplicationAlreadyRunning = false;

    public static MUser user;

    public static String firebaseToken;

    public static Map<UUID, MProfile> mapProfile = new HashMap<>();

    public static Map<UUID, MScreen> mapScreen = new HashMap<>();

    // Profile id -> the ids of its screens (each key maps to itself).
    public static Map<UUID, Map<UUID, UUID>> mapProfileScreen = new HashMap<>();

    public static Map<UUID, Boolean> mapIsScreenMapIconEnabled = new HashMap<>();

    // Keyed by the OID value, or by the equipment id and the OID value together.
    public static Map<String, MScreenUpdatedValue> mapScreenUpdatedValue = new HashMap<>();
}
