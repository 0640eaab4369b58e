// Stand-in for Flutter's embedding (io.flutter.embedding.engine.dart): it hands out the messenger
// that connects the Dart side to the platform channels.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor {
    private final BinaryMessenger binaryMessenger = new BinaryMessenger();

    public BinaryMessenger getBinaryMessenger() {
        return binaryMessenger;
    }
}
