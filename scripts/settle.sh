#!/usr/bin/env bash
# Brings files of not-yet-building.txt into the build where they compile now.
#   scripts/settle.sh FILE...   tries these files (paths relative to src/main/java)
#   scripts/settle.sh --all     tries every file of the list
# Each round compiles (mvn -o -q compile); a tried file that fails goes back on the list. A file that was in the
# build before and fails now is reported and stops the script: that is a break to mend, not to list.
set -uo pipefail
cd "$(dirname "$0")/.." && mkdir -p target
LIST=not-yet-building.txt
before=$(mktemp); cp "$LIST" "$before"
if [ "${1:-}" = "--all" ]; then tried=$(cat "$before"); else tried=$(printf '%s\n' "$@"); fi
grep -vxF -f <(printf '%s\n' "$tried") "$before" > "$LIST" || true
for round in $(seq 1 30); do
  if mvn -o -q compile > target/settle.log 2>&1; then
    echo "round $round: build passes; $(wc -l < "$LIST") files not yet building"; exit 0
  fi
  bad=$(sed 's/\x1b\[[0-9;]*m//g' target/settle.log | grep -oE 'target/src-main/[^:]+\.(kt|java)' | sed 's#target/src-main/##' | sort -u)
  [ -n "$bad" ] || { echo "round $round: build fails with no file named:"; tail -40 target/settle.log; exit 1; }
  broken=$(printf '%s\n' "$bad" | grep -vxF -f "$before" || true)
  if [ -n "$broken" ]; then
    echo "round $round: files that were in the build fail now:"; echo "$broken"
    sed 's/\x1b\[[0-9;]*m//g' target/settle.log | grep -F -f <(printf '%s\n' "$broken") | head -40
    exit 1
  fi
  echo "round $round: $(printf '%s\n' "$bad" | wc -l) tried files fail, back on the list"
  printf '%s\n' "$bad" | cat - "$LIST" | sort -u > "$LIST.tmp" && mv "$LIST.tmp" "$LIST"
done
exit 1
