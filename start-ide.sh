#!/bin/sh
# Start the Eclipse IDE workbench (org.eclipse.ui.ide.workbench) with com.weldevex.php.imports and the stand-ins in stubs/ installed,
# from the bundles that `mvn verify` materialised in site/target/repository/plugins.
# Needs an X display: run it as   xvfb-run -a -s "-screen 0 1280x1024x24" ./start-ide.sh
# or with DISPLAY set to an Xvfb you started.  RUN_DIR (default target/ide) holds config + workspace.
# RSE_STUB_FOLDER (default $RUN_DIR/remote) is the local folder that stands for every remote host
# (rse://HOST/PATH is PATH in it; see stubs/).
set -eu
HERE=$(cd "$(dirname "$0")" && pwd)
PLUGINS="$HERE/site/target/repository/plugins"
RUN_DIR=${RUN_DIR:-"$HERE/target/ide"}
[ -d "$PLUGINS" ] || { echo "no $PLUGINS: run 'mvn verify' first" >&2; exit 1; }
mkdir -p "$RUN_DIR/configuration"

FRAMEWORK=$(ls "$PLUGINS"/org.eclipse.osgi_*.jar)
LAUNCHER=$(ls "$PLUGINS"/org.eclipse.equinox.launcher_*.jar)
BUNDLES=""
for jar in "$PLUGINS"/*.jar; do
  case "$(basename "$jar")" in
    org.eclipse.osgi_*|org.eclipse.equinox.launcher_*) continue ;;
    org.apache.felix.scr_*)          entry="reference:file:$jar@1:start" ;;
    org.eclipse.equinox.common_*)    entry="reference:file:$jar@2:start" ;;
    org.eclipse.equinox.event_*)     entry="reference:file:$jar@2:start" ;;
    org.eclipse.core.runtime_*)      entry="reference:file:$jar@4:start" ;;
    *)                               entry="reference:file:$jar" ;;
  esac
  BUNDLES="${BUNDLES:+$BUNDLES,}$entry"
done

cat > "$RUN_DIR/configuration/config.ini" <<INI
osgi.framework=file:$FRAMEWORK
osgi.bundles=$BUNDLES
osgi.bundles.defaultStartLevel=4
osgi.configuration.cascaded=false
eclipse.application=org.eclipse.ui.ide.workbench
INI

exec java -Xmx1g \
  --add-exports java.base/sun.net.ftp=ALL-UNNAMED \
  -Drse.stub.folder="${RSE_STUB_FOLDER:-$RUN_DIR/remote}" \
  -Dosgi.clean=true \
  -jar "$LAUNCHER" \
  -install "$RUN_DIR" \
  -configuration "$RUN_DIR/configuration" \
  -data "$RUN_DIR/workspace" \
  -application org.eclipse.ui.ide.workbench \
  -consoleLog "$@"
