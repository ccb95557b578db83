#!/bin/sh
# Stand-in for the app's content server (named in the README): Python's http.server serves the
# data folder beside this script on this machine, at the address of the app's content_server
# setting (src/main/res/values/strings.xml).
exec python3 -m http.server 8642 --bind 127.0.0.1 --directory "$(dirname "$0")/data"
