<?php
// Stand-in for the server's InsertQuery (stubs/): runs the statement and answers true; a failing
// statement ends in an error page instead.
require __DIR__ . '/db.php';
run_query();
echo 'true';
